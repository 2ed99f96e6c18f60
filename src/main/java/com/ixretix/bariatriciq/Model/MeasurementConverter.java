package com.ixretix.bariatriciq.Model;

public class MeasurementConverter {

    public MeasurementConverter(){}

    /**
     * Multiplies by the US fluid ounces in one deciliter, about 3.38 fl oz per dl, so 1 dl gives
     * about 3.38 oz.
     */
    public static float convertDlToOz(float dl)
    {
        return (dl*3.3814022558919f);
    }

    public static float convertMlToOz(float ml)
    {
        return (ml/29.5735f);
    }

    public static float convertKgToLbs(float kg)
    {
        return kg * 2.20462262f;
    }

    /**
     * Dividing by the pounds per gram gives grams: 1 lb is about 453.6 g.
     */
    public static float convertLbsToG(float lbs)
    {
        return lbs / 0.0022046226218487760059066834139168f;
    }

    public static float convertGrToOz(float gr)
    {
        return (gr / 28.34952312444f);
    }

    public static float convertOzToG(float oz)
    {
        return oz * 28.34952312444f;
    }
}
