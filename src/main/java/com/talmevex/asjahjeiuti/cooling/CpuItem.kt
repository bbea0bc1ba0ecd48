/*
 * Holds the label of one cooling-list row and a mutable done flag, with value equality over both
 * fields.
 */
package com.talmevex.asjahjeiuti.cooling

class CpuItem(val content: String, var isComplete: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CpuItem) return false
        if (content != other.content) return false
        return isComplete == other.isComplete
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        // Because isComplete can change, changing it also changes this hash while the item sits in
        // a hash set.
        result = 31 * result + if (isComplete) 1 else 0
        return result
    }

    override fun toString(): String {
        return "CpuItem(content=$content, isComplete=$isComplete)"
    }

}
