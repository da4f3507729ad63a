/*
 * Declares an empty public class with no fields or methods.
 */
package com.welrolia.carquery;

public class CarListAdapter  {
}
