/*
 * A plain View with no drawing or behavior of its own. Its four constructors only pass their
 * arguments on to the matching View constructors, so it can be created from code or inflated from
 * layout XML.
 */
package com.talsadex.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyHourView extends View {
  public MyHourView(Context context) {
    super(context);
  }

  public MyHourView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyHourView(Context context,
                    AttributeSet attrs,
                    int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MyHourView(Context context,
                    AttributeSet attrs,
                    int defStyleAttr,
                    int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }


}
