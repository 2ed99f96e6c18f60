/*
 * Single callback passing the id of the selected meal time.
 */
package com.ixretix.bariatriciq.Controllers.Delegates;

public interface SegmentViewDelegate {

    void didSelectMealTime(int mealTimeId);
}
