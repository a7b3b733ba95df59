/*
 * Raw Comparator that casts both arguments to RankedItem and sorts by descending priority.
 */
package com.ixvonix.lib;

import java.util.Comparator;

public class ItemComparator implements Comparator {
	@Override
	public int compare(Object a, Object b)
	{
		return this.compareItems((RankedItem)a, (RankedItem)b);
	}

	public int compareItems(RankedItem a, RankedItem b) {
		if (a == b) {
			return 0;
		}

		// Exactly one side is null here, and the null one sorts last.
		if (a == null || b == null) return a != null ? -1 : 1;

		if (a.getPriority() > b.getPriority())
			return -1;
		else if (a.getPriority() < b.getPriority())
			return 1;
		else
			return 0;
	}
}
