/*
 * Comparator that orders Strings in descending lexicographic order; MomentGroupAdapter.loadGroups
 * sorts its date keys with it.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import java.util.Comparator;

final class DateDescComparator implements Comparator 
{
	final MomentGroupAdapter adapter;

	DateDescComparator(MomentGroupAdapter objectToRun) 
	{ super(); this.adapter = objectToRun; }

	public int compare(Object o1, Object o2)
	{
		String str1 = (String) o1;
		String str2 = (String) o2; 
		// The operands are swapped to reverse the order, so "b" sorts before "a".
		return str2.compareTo(str1);
	}
}
