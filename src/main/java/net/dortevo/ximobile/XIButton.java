package net.dortevo.ximobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Keep;

@SuppressLint("AppCompatCustomView")
@Keep
public class XIButton extends Button {

	public XIButton(Context context) {
		super(context);
	}

	public XIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
