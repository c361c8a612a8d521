/*
 * A node for FastLinkedList that holds its own links plus the integer key that lists sort and
 * search by.
 */
package com.velravo.gmf.ui.physic;

public class FastLinkedItem
{
    FastLinkedItem prev;
    FastLinkedItem next;
    int index;

    public FastLinkedItem() {
    }

    public FastLinkedItem( int index )
    {
        this.index = index;
    }

    @Override
    public String toString()
    {
        return "[" + Integer.toString(index) + "]";
    }
}
