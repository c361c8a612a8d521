/*
 * An intrusive doubly linked list: the links live in the FastLinkedItem objects themselves, so an
 * item can be linked into only one list at a time. Items can be inserted at either end or next to
 * a given node, inserted in ascending index order, or looked up by index with a linear search. The
 * current field is a cursor that next() advances and remove keeps valid.
 */
package com.velravo.gmf.ui.physic;

public class FastLinkedList
{
    private FastLinkedItem first;
    private FastLinkedItem last;
    /**
     * The cursor for next(). A null value means the next call starts from first.
     */
    private FastLinkedItem current;

    /**
     * Updated on each insert and remove without checking membership, so it counts calls rather
     * than scanning nodes.
     */
    private int length = 0;

    public FastLinkedItem add(FastLinkedItem obj)
    {
        if (obj == null)
        {
            return null;
        }

        if (first == null)
        {
            first = obj;
            last = obj;
        }
        else
        {
            // obj.next is left unchanged here, so obj is expected to arrive unlinked.
            last.next = obj;
            obj.prev = last;
            last = obj;
        }

        length++;
        return obj;
    }

    public FastLinkedItem unshift(FastLinkedItem obj)
    {
        if (obj == null)
        {
            return null;
        }

        if (first == null)
        {
            first = obj;
            last = obj;
        }
        else
        {
            first.prev = obj;
            obj.next = first;
            first = obj;
        }

        length++;
        return obj;
    }

    public FastLinkedItem addBefore(FastLinkedItem obj, FastLinkedItem before)
    {
        if (obj == null || before == null)
        {
            return null;
        }

        // Inserts before any linked node. first is updated only when before is the head, which
        // keeps the list's ends correct.
        if (first == before)
        {
            first = obj;
        }

        obj.next = before;
        obj.prev = before.prev;
        before.prev = obj;

        if (obj.prev != null)
        {
            obj.prev.next = obj;
        }

        length++;
        return obj;
    }

    public FastLinkedItem addAfter(FastLinkedItem obj, FastLinkedItem after)
    {
        if (obj == null || after == null)
        {
            return null;
        }

        if (last == after)
        {
            last = obj;
        }

        obj.prev = after;
        obj.next = after.next;
        after.next = obj;

        if (obj.next != null)
        {
            obj.next.prev = obj;
        }

        length++;
        return obj;
    }

    /**
     * Keeps ascending index order and never inserts a duplicate index; it returns the already
     * linked item instead. Example: with 1 and 3 linked, adding 2 walks past 1, stops at 3 and
     * inserts before it. Adding 3 returns the old node.
     */
    public FastLinkedItem addSortedForward(FastLinkedItem obj)
    {
        FastLinkedItem next;

        if (first == null)
        {
            add(obj);
            next = obj;
        }
        else
        {
            next = first;
            if (next.index == obj.index)
            {
                return next;
            }

            if (next.index > obj.index)
            {
                next = addBefore(obj, next);
            }
            else
            {
                do
                {
                    next = next.next;

                    // The walk went past the last node, so every linked index is smaller and obj
                    // goes at the tail.
                    if (next == null)
                    {
                        next = addAfter(obj, last);
                        break;
                    }

                    if (next.index == obj.index)
                    {
                        break;
                    }

                    if (next.index > obj.index)
                    {
                        next = addBefore(obj, next);
                        break;
                    }
                } while (true);
            }
        }

        return next;
    }

    public FastLinkedItem findByIndex(int index)
    {
        if (first == null)
        {
            return null;
        }

        FastLinkedItem next;

        // Linear search from first. It returns the first match, or null when no item has that
        // index.
        if (first.index == index)
        {
            next = first;
        }
        else
        {
            next = first;

            do
            {
                next = next.next;
                if (next == null)
                {
                    return null;
                }

                if (next.index == index)
                {
                    break;
                }
            } while (true);
        }

        return next;
    }

    public FastLinkedItem pop()
    {
        return remove(last);
    }

    public void clear()
    {
        first = null;
        last = null;
        current = null;

        length = 0;
    }

    public FastLinkedItem remove(FastLinkedItem obj)
    {
        if (obj == null)
        {
            return null;
        }

        if (obj.next != null)
        {
            obj.next.prev = obj.prev;
        }

        if (obj.prev != null)
        {
            obj.prev.next = obj.next;
        }

        // Stepping the cursor back to prev means the next call to next() still yields the node
        // after the removed one. Example: with A-B-C and current at B, removing B leaves current
        // at A, and next() returns C.
        if (obj == current)
        {
            current = obj.prev;
        }

        if (obj == last)
        {
            last = obj.prev;
        }

        if (obj == first)
        {
            first = obj.next;
        }

        obj.next = null;
        obj.prev = null;

        length--;
        // Clamped because remove does not check that obj was linked in this list.
        if (length < 0)
        {
            length = 0;
        }

        return obj;
    }

    public FastLinkedItem next()
    {
        if (first == null)
        {
            return null;
        }

        if (current == null)
        {
            current = first;
        }
        else
        {
            // After the last item this yields null and clears the cursor, so the following call
            // starts over at first.
            current = current.next;
        }

        return current;
    }

    public void reset()
    {
        current = null;
    }

    public void reset(FastLinkedItem obj)
    {
        current = obj;
    }

    public int length()
    {
        return length;
    }

    @Override
    public String toString()
    {
        // length only sets the builder's starting capacity; the output is the items' strings
        // joined with commas.
        StringBuilder result = new StringBuilder(length);
        FastLinkedItem next;

        next = first;
        if (next == null)
        {
            return result.toString();
        }
        result.append(next.toString());
        do
        {
            next = next.next;
            if (next == null)
            {
                break;
            }

            result.append(", " + next.toString());
        } while (true);

        return result.toString();
    }
}
