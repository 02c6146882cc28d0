/*
 * Converts a dp value to whole pixels using the display density, truncating toward zero: at
 * density 1.5, 3 becomes 4.
 */
package com.brarirex.utilities.converter;

import android.content.Context;
import android.util.TypedValue;

public class Converter {

    public static int integerToDensityPixels(Context contexto, int valor)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, contexto.getResources().getDisplayMetrics());
    }
}
