/*
 * Keeps at most a fixed number of elements in an array in insertion order, with mHasAddCount
 * counting the filled slots from index 0. Once the array is full, add shifts the elements one slot
 * left, stores the dropped oldest element in out for getOut, and writes the new element into the
 * last slot.
 */
package com.veltato.motor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定长度线性表，列表中保持固定数量的数据
 */
public class FixedLengthList<E> {
    private int mFixedLength = 1;
    private Object[] mData;
    private Object out;
    private int mHasAddCount;

    public FixedLengthList(int fixedLength) {
        super();
        // A non-positive length falls back to 1, so new FixedLengthList(0) holds one element.
        if (fixedLength > 0) {
            mFixedLength = fixedLength;
        }
        mData = new Object[mFixedLength];
    }

    public int size() {
        return mHasAddCount;
    }

    public boolean isEmpty() {
        return mHasAddCount > 0 ? false : true;
    }

    public boolean isFull() {
        return mHasAddCount == mFixedLength ? true : false;
    }

    public void clear() {

    }

    public E getOut() {
        return (E) out;
    }

    @SuppressWarnings("unchecked")
    public boolean add(E obj) {
        if (mHasAddCount < mFixedLength) {
            mData[mHasAddCount] = obj;
            mHasAddCount++;
        } else {
            // full: drop the oldest element and append at the end
            out = move();
            mData[mHasAddCount - 1] = obj;
        }
        return true;
    }

    private Object move() {
        Object head = mData[0];
        for (int i = 0; i < mHasAddCount - 1; i++) {
            mData[i] = mData[i + 1];
        }
        return head;
    }

    @SuppressWarnings("unchecked")
    public E remove(int index) {
        if (index >= mHasAddCount || index < 0) {
            return null;
        } else {
            Object removed = mData[index];
            if (index == mHasAddCount - 1) {
                mData[index] = null;
                mHasAddCount--;
            } else {
                // Shifts everything up to the array's end and nulls the last slot; with length 3
                // holding a,b,c, remove(0) leaves b,c,null with size 2.
                for (int i = index; i < mFixedLength - 1; i++) {
                    mData[i] = mData[i + 1];
                }
                mData[mFixedLength - 1] = null;
                mHasAddCount--;
            }
            return (E) removed;
        }
    }

    @SuppressWarnings("unchecked")
    public E get(int index) {
        // The index is checked against capacity rather than size.
        if (index < 0 || index >= mFixedLength) {
            return null;
        } else {
            return (E) mData[index];
        }
    }

    public E getLast() {
        if (mHasAddCount <= 0 || mHasAddCount > mHasAddCount) {
            return null;
        } else {
            return (E) mData[mHasAddCount - 1];
        }
    }

    public List<E> toList() {
        List<E> list = new ArrayList<E>();
        // Copies only the filled slots, oldest first, into a new list; it gives an empty list when
        // nothing was added.
        if (mHasAddCount > 0) {
            for (int i = 0; i < mHasAddCount; i++) {
                list.add((E) mData[i]);
            }
        }
        return list;
    }

}
