/*
 * Empty model class with no fields or methods, so instances hold no state.
 */
package com.ixretix.bariatriciq.Model.Food;

public class Food {

}
