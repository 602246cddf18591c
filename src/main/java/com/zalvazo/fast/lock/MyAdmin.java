/*
 * Device admin receiver for the app, with static helpers that build its ComponentName each time.
 * They check whether admin is granted, ask the user to grant it, or revoke it.
 * LockHelper.lockScreen relies on isAdminActive before calling lockNow.
 */
package com.zalvazo.fast.lock;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MyAdmin extends DeviceAdminReceiver {
  public static void showAddAdminPrompt(Context context) {
    DevicePolicyManager devicePolicyManager = (DevicePolicyManager)context.
      getSystemService(context.DEVICE_POLICY_SERVICE);

    ComponentName deviceAdmin = new ComponentName(context, MyAdmin.class);
    // The system grant screen is opened only when admin is not yet active, so calling this
    // repeatedly after granting is a no-op.
    if (!devicePolicyManager.isAdminActive(deviceAdmin)) {
      Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
      intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
      context.startActivity(intent);
    }
  }

  public static boolean isAdminActive(Context context) {
    ComponentName adminReceiver = new ComponentName(context, MyAdmin.class);
    DevicePolicyManager devicePolicyManager = (DevicePolicyManager)context.
            getSystemService(context.DEVICE_POLICY_SERVICE);
    return devicePolicyManager.isAdminActive(adminReceiver);
  }

  /**
   * Revokes this app's admin grant; after this, lockScreen stops locking until the user grants
   * admin again.
   */
  public static void removeAdmin(Context context) {
    ComponentName adminReceiver = new ComponentName(context, MyAdmin.class);
    DevicePolicyManager devicePolicyManager = (DevicePolicyManager)context.
      getSystemService(context.DEVICE_POLICY_SERVICE);
    devicePolicyManager.removeActiveAdmin(adminReceiver);
  }
}
