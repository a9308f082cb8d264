/*
 * Keeps an index field on each list element equal to its position in a raw List. Static helpers
 * add, remove, move and swap elements, then shift the indexes of only the elements affected.
 * Elements are cast to IndexObject, so any other type in the list throws ClassCastException.
 */
package com.go.data;

import com.go.launcherpad.gowidget.gostore.views.BroadCaster;

import java.util.List;

/**
 * 一个很重要的对象，给相关的类提供索引相关的操作，包括增加，删除，移动，交换。
 *
 */
public class IndexObject extends BroadCaster {
	/** 这个对象在一个对象对组中是所对应的下标 */
	public int index;

	/**
	 * 增加一个索引对象到一个列表中的指定下标处
	 * 
	 * @param pList
	 * @param pObject
	 * @param index
	 */
	public static void indexAdd(List pList, IndexObject pObject, int index) {
		if (null == pList || null == pObject) {
			return;
		}
		// The index is set even when the add is skipped; for example, with a size of 3 and index
		// 5, nothing is inserted but pObject.index becomes 5.
		pObject.index = index;

		if (index <= pList.size()) {
			pList.add(index, pObject);
			int size = pList.size();
			// Every element after the insert moves up one; inserting at 1 into a list indexed
			// 0,1,2 gives indexes 0,1,2,3.
			for (int i = index + 1; i < size; i++) {
				IndexObject indexObject = (IndexObject) pList.get(i);
				if (null != indexObject) {
					indexObject.index++;
				}
			}
		}
	}

	/**
	 * 在列表中根据下标删除一个Object
	 * 
	 * @param pList
	 * @param index
	 */
	public static void indexDel(List pList, int index) {
		if (null == pList || index >= pList.size()) {
			return;
		}
		pList.remove(index);
		int size = pList.size();
		// After removal, only elements whose index exceeds the removed position drop by one,
		// checked from the end of the list down to that position.
		for (int i = size - 1; i >= index; i--) {
			IndexObject indexObject = (IndexObject) pList.get(i);
			if (null != indexObject && indexObject.index > index) {
				indexObject.index--;
			}
		}
	}

	/**
	 * 在列表中把一个下标的对象移动到另外一个下标处。
	 * 
	 * @param pList
	 * @param indexDes
	 * @param indexSrc
	 */
	public static void indexMove(List pList, int indexDes, int indexSrc) {
		if (pList == null) {
			return;
		}
		int size = pList.size();
		if (indexSrc < size && indexDes < size && indexSrc >= 0 && indexDes >= 0) {
			IndexObject objSrc = (IndexObject) pList.remove(indexSrc);
			objSrc.index = indexDes;
			pList.add(indexDes, objSrc);

			int min = Math.min(indexDes, indexSrc);
			int max = Math.max(indexDes, indexSrc);
			// Moving forward from 1 to 3 shifts the elements now at positions 1 and 2 down one.
			// Moving back from 3 to 1 shifts the elements now at 2 and 3 up one.
			if (indexDes > indexSrc) {
				for (int i = min; i < max; i++) {
					IndexObject tmp = (IndexObject) pList.get(i);
					tmp.index--;
				}
			} else {
				for (int i = min + 1; i <= max; i++) {
					IndexObject tmp = (IndexObject) pList.get(i);
					tmp.index++;
				}
			}
		}
	}

	/**
	 * 在列表中根据两个下标交换两个下标对应的内容
	 * 
	 * @param pList
	 * @param indexA
	 * @param indexB
	 */
	public static void indexExchange(List pList, int indexA, int indexB) {
		if (pList == null) {
			return;
		}
		// 同一下标无需交换
		if (indexA == indexB) {
			return;
		}

		int size = pList.size();
		if (indexA < size && indexB < size) {
			int min = Math.min(indexA, indexB);
			int max = Math.max(indexA, indexB);

			// The higher position is removed first so the lower one stays valid. For example, A=1
			// and B=3 on [a,b,c,d] give [a,b,c], then [a,b,c,b], then [a,c,b], then [a,d,c,b].
			IndexObject maxObject = (IndexObject) pList.remove(max);
			IndexObject minObject = (IndexObject) pList.get(min);
			maxObject.index = min;
			minObject.index = max;
			pList.add(max, minObject);
			pList.remove(min);
			pList.add(min, maxObject);
		}

	}
}
