/*
 * Login answer holding only a token, which may be null.
 */
package com.data.model

data class LoginData(val token: String?)
