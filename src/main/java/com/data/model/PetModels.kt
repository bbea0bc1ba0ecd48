/*
 * Every field has a default, so each class can be built with no arguments, and a PetPage starts
 * with an empty list.
 */
package com.data.model

import com.zmbvcbmqw.wjlglks.PetData
import com.zmbvcbmqw.wjlglks.ResultPet

/** Pet API envelopes: `status` 0 is success. */
class PetListResponse(var status: Int = 0, var result: PetPage? = null)

class PetPage(var page: Int = 0, var total: Int = 0, var list: List<PetData> = ArrayList())

class PetQueryResponse(var status: Int = 0, var result: ResultPet? = null)
