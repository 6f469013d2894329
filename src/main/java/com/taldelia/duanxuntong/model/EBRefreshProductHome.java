/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.taldelia.duanxuntong.model;

public class EBRefreshProductHome {
}
