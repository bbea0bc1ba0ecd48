package com.talmevex.asjahjeiuti.ppepetyy

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The pet detail load fills views from its coroutine, so it runs on the main thread (the request suspends off it). */
fun Dispatchers.필저배저필저필(): CoroutineContext = Dispatchers.Main
