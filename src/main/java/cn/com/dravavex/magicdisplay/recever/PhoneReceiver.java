package cn.com.dravavex.magicdisplay.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.com.dravavex.magicdisplay.util.LogUtil;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Static so the outgoing number outlives this receiver instance, since a new receiver may
     * handle each broadcast.
     */
    private static String contactNum;

    private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    private boolean isIncoming = false;
    Context context;
    
 

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		LogUtil.d("");
		// Set before the branches: an outgoing call, a ringing phone and a call taken leave it true,
		// and only the phone going idle clears it.
		ConstantUtil.isCall =true;
		if (intent.getAction().equals(
				Intent.ACTION_NEW_OUTGOING_CALL)) {
			contactNum = intent.getExtras().getString(
					Intent.EXTRA_PHONE_NUMBER);

		} else {
			// 得到当前的通话状态
			String action = intent.getExtras().getString(
					TelephonyManager.EXTRA_STATE);
			String phoneNumber = intent.getExtras().getString(
					TelephonyManager.EXTRA_INCOMING_NUMBER);
			// setBRInteractionListener must have been called before a state broadcast arrives. The
			// codes are TelephonyManager's call-state values.
			if (action.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				LogUtil.d("挂断");
				brInteraction.setText(TelephonyManager.CALL_STATE_IDLE);
				ConstantUtil.isCall =false;
			} else if (action.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				brInteraction.setText(TelephonyManager.CALL_STATE_OFFHOOK);
				LogUtil.d("接听");
			} else if (action.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				  brInteraction.setText(TelephonyManager.CALL_STATE_RINGING);
				LogUtil.d("来电");
			}
		}
	}

	public interface BRInteraction{
		public void setText(int type);
	}
	private BRInteraction brInteraction;
	public void setBRInteractionListener(BRInteraction brInteractionListener){
		this.brInteraction =brInteractionListener;
	}
}
