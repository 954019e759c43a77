/*
 * Declares an empty public class with no fields or methods.
 */
package com.info.schudio;

public class DataBindingTriggerClass {
}
