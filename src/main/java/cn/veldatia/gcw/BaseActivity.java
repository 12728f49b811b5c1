/*
 * Base activity whose creation reports app start to the push agent and whose resume and pause call
 * f.b and f.a, so subclasses that call super inherit those calls.
 */
package cn.veldatia.gcw;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.a.f;
import com.umeng.message.PushAgent;

/**
 * @file BaseActivity.java
 */

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		f.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		f.a(this);
	}

}
