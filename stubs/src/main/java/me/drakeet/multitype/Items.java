/*
 * Stand-in for MultiType 2.x (me.drakeet.multitype, not served for this package name): the list of
 * rows of a MultiTypeAdapter.
 */
package me.drakeet.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Object> {
}
