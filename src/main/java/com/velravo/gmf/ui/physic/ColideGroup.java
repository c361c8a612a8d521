package com.velravo.gmf.ui.physic;

/**
 * A list node keyed by index that also owns its own item list.
 */
public class ColideGroup extends FastLinkedItem
{
    FastLinkedList items;

    public ColideGroup(int index)
    {
        super(index);
        items = new FastLinkedList();
    }
}
