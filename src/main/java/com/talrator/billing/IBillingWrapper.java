/*
 * Declares the package-private contract a billing implementation offers: app setup, pause and
 * resume hooks, the exit flow, purchases keyed by a billing index, a music setting, more-games
 * links and the billing-point table. exitApp is the only method declared to throw.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import com.talrator.common.Consts;
import com.talrator.exceptions.NotInChinaBillingSDKException;

import java.util.HashMap;

interface IBillingWrapper {

	void initializeApp(Activity mainActivity);
	
	void onPause(Context context);

	void onResume(Context context);
	
	void exit(Context context, TalraTorExitCallback exitCallback);

	void exitApp() throws NotInChinaBillingSDKException;

	/**
	 * The longer overload adds an SMS flag and a repeat flag; both overloads report through the
	 * same callback type.
	 */
	void doBilling(Context context, boolean useSMS, boolean isRepeated, String billingIndex, AbstractChinaBillingPayCallback billingCallback);
	
	void doBilling(Context context, String billingIndex, AbstractChinaBillingPayCallback billingCallback);

	int isMusicEnabled();
	
	BillingPoint getBillingPoint(String billingIndex);

	void viewMoreGames(Context context);
	
	void viewMoreGames(Context context, Consts.GameStore store);

	void setBillingPoints(HashMap<String, BillingPoint> points);

}
