/*
 * When a festival item's animation ends, opens that festival's recipes for the captured course, or
 * shows a no-recipes toast when hasRecipeInCourse finds none.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import app.model.Festival;

import callback.AnimationCallback;

class HomeSearchClickListener implements AnimationCallback {
	final HomeActivity activity;
	final String course;
	final ArrayList festivals;
	final Context context;
	final int position;

	HomeSearchClickListener(HomeActivity homeActivity, java.util.ArrayList list, int i, String s, Context context1) {
		this.activity = homeActivity;
		this.festivals = list;
		this.position = i;
		this.course = s;
		this.context = context1;
	}

	@Override
	public void onAnimationEnd() {
		Festival festival = (Festival) this.festivals.get(this.position);
		// Checking first avoids opening an empty recipe list; the toast uses the passed context,
		// not the activity.
		if (activity.hasRecipeInCourse(festival.getName(), this.course)) {
			activity.openCourseRecipes(festival.getName(), this.course);
		} else {
			AppUtils.showToastRes(this.context, R.string.no_recipes_found);
		}
	}

	@Override
	public void onAnimationStart() {
	}
}
