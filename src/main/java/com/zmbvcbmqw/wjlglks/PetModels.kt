/*
 * All fields are mutable and have defaults, so an object can be built empty and filled field by
 * field. An unset text field reads null and an unset rating reads 0.
 */
package com.zmbvcbmqw.wjlglks

/** One row of the pet list. */
class PetData(var name: String = "", var pic: String? = null)

/** One pet's details; the eight ratings go to RatingBars. */
class ResultPet {
    var nation: String? = null
    var life: String? = null
    var price: String? = null
    var pic: String? = null
    var message: String? = null
    var feed: String? = null
    var relative: String? = null
    var pick: String? = null
    var sticky = 0f
    var beauty = 0f
    var shout = 0f
    var odour = 0f
    var friendly = 0f
    var saliva = 0f
    var lint = 0f
    var active = 0f
}
