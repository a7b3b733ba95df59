/*
 * Overrides setOffscreenPageLimit to write the value straight into ViewPager's private
 * mOffscreenPageLimit and run its private populate through reflection, so the limit is stored as
 * given; any reflection failure is only printed.
 */
package com.bralerix.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.ixvonix.lib.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LazyViewPager extends ViewPager {
	public LazyViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

	@Override
	public void setOffscreenPageLimit(int limit) {
		try {  
            // Looks one level up from the runtime class, which is ViewPager only for this exact
            // class.
            Field field = getClass().getSuperclass().getDeclaredField("mOffscreenPageLimit");  
            field.setAccessible(true);  
            field.set(this, limit);  
            Method method = getClass().getSuperclass()  
                    .getDeclaredMethod("populate");  
            method.setAccessible(true);  
            method.invoke(this);  
            Logger.logDebugTag("LazyViewPager", "getOffscreenPageLimit:"+ this.getOffscreenPageLimit());
  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  	
	}	
}
