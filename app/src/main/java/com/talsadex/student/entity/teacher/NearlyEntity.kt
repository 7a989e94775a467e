/*
 * Gives a JSON array of NearlyEntityItem entries a single list type; each override forwards
 * straight to ArrayList, so behaviour matches a plain list.
 */
package com.talsadex.student.entity.teacher

class NearlyEntity : ArrayList<NearlyEntityItem>() {
    override fun contains(element: NearlyEntityItem): Boolean {
        return super.contains(element)
    }
    override val size: Int
        get() = super.size

    override fun indexOf(element: NearlyEntityItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: NearlyEntityItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Forwards to removeAt, so an out-of-range index throws instead of returning null.
     */
    fun removeItemAt(index: Int): NearlyEntityItem? {
        return removeAt(index)
    }

    override fun remove(element: NearlyEntityItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): NearlyEntityItem {
        return super.removeAt(index)
    }

}
