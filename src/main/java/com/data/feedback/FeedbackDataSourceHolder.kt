/*
 * Keeps an AuthApi reference in a holder that exposes no members.
 */
package com.data.feedback

class FeedbackDataSourceHolder(private val mainDatasource: AuthApi) {

}
