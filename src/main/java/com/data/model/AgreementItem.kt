/*
 * One agreement entry: its type code and page URL, both possibly null.
 */
package com.data.model

data class AgreementItem(val protocolType: Int?, val protocolUrl: String?)
