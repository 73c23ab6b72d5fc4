/*
 * Static helpers wrap Android calls for activity navigation, dialogs, broadcasts and services.
 * Each catches exceptions and reports failure as a false return instead of throwing. Activity
 * starts use the current activity from AppLifecycleManager when one exists, and the Application
 * from the Router config otherwise. Broadcast and service calls always use that Application.
 * Animation codes passed to the start and finish methods are resolved in
 * overridePendingTransition, against process-wide defaults that setDefaultActivityAnim can change.
 */
package com.milavan.wireless.sdk.router.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v4.app.FragmentActivity;

import com.milavan.wireless.sdk.router.R;
import com.milavan.wireless.sdk.router.Router;

/**
 * 跳转管理器
 */
public class JumperManager {
    /**
     * Sentinels rather than resources: ANIM_DEFAULT selects the stored defaults and ANIM_NONE
     * selects no animation; a null code skips the override entirely.
     */
    public static final int ANIM_DEFAULT = -1;
    public static final int ANIM_NONE = 0;

    /**
     * Shared, mutable defaults for the whole process, initially the activity_anim_none resource.
     */
    private static int ANIM_DEFAULT_ENTER = R.anim.activity_anim_none;
    private static int ANIM_DEFAULT_EXIT = R.anim.activity_anim_none;

    /**
     * Returns the platform's own bindService result. It returns false when there is no
     * Application, when the intent is null, or when the call throws.
     */
    public static boolean bindService(Intent service, ServiceConnection serviceConnection, int flag) {
        Context context = Router.getInstance().getConfig().getApplication();
        if (context != null && service != null) {
            try {
                return context.bindService(service, serviceConnection, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean finishActivity(Activity activity) {
        return finishActivity(activity, ANIM_DEFAULT, ANIM_DEFAULT);
    }

    /**
     * The transition is applied even if finish threw. The result only says whether finish
     * completed without an exception.
     */
    public static boolean finishActivity(Activity activity, Integer enterAnim, Integer exitAnim) {
        boolean success = false;
        if (activity != null) {
            try {
                activity.finish();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(activity, enterAnim, exitAnim);
        }
        return success;
    }

    /**
     * Prefers the foreground activity so new screens join its task, and falls back to the
     * Application.
     */
    private static Context getContext() {
        AppLifecycleManager appLifecycleManager = AppLifecycleManager.getInstance();
        Activity activity = appLifecycleManager.getCurrentActivityIfExist();
        return activity != null ? activity : Router.getInstance().getConfig().getApplication();
    }

    /**
     * dismissAllowingStateLoss does not throw after the host has saved its state, though the
     * dismissal may then not survive a restore.
     */
    public static boolean hideDialog(DialogFragment df) {
        boolean success = false;
        if (df != null) {
            try {
                df.dismissAllowingStateLoss();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static boolean hideDialog(android.support.v4.app.DialogFragment df) {
        boolean success = false;
        if (df != null) {
            try {
                df.dismissAllowingStateLoss();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Only an Activity can override its transition, so a null context, such as a detached
     * fragment's activity, is skipped. For example, enterAnim -1 becomes ANIM_DEFAULT_ENTER, 0
     * stays 0, and any other resource id passes through unchanged.
     */
    private static void overridePendingTransition(Context context, Integer enterAnim, Integer exitAnim) {
        try {
            if ((context instanceof Activity) && enterAnim != null && exitAnim != null) {
                if (enterAnim == ANIM_NONE) {
                    enterAnim = 0;
                } else if (enterAnim == ANIM_DEFAULT) {
                    enterAnim = ANIM_DEFAULT_ENTER;
                }

                if (exitAnim == ANIM_NONE) {
                    exitAnim = 0;
                } else if (exitAnim == ANIM_DEFAULT) {
                    exitAnim = ANIM_DEFAULT_EXIT;
                }

                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null permission selects the overload that delivers to every matching receiver.
     */
    public static boolean sendBroadcast(Intent intent, String receiverPermission) {
        Context context = Router.getInstance().getConfig().getApplication();
        if (context != null && intent != null) {
            try {
                if (receiverPermission != null) {
                    context.sendBroadcast(intent, receiverPermission);
                } else {
                    context.sendBroadcast(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Affects every later call in the process that passes ANIM_DEFAULT, including the overloads
     * that pass it implicitly.
     */
    public static void setDefaultActivityAnim(@AnimRes int enterAnim, @AnimRes int exitAnim) {
        ANIM_DEFAULT_ENTER = enterAnim;
        ANIM_DEFAULT_EXIT = exitAnim;
    }

    public static boolean showDialog(Activity activity, DialogFragment df) {
        boolean success = false;
        if (activity != null && df != null) {
            try {
                // The fragment is added with a null tag. commitAllowingStateLoss avoids the
                // exception thrown after onSaveInstanceState, at the cost of the add possibly
                // being lost.
                activity.getFragmentManager().beginTransaction().add(df, null).commitAllowingStateLoss();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static boolean showDialog(FragmentActivity activity, android.support.v4.app.DialogFragment df) {
        boolean success = false;
        if (activity != null && df != null) {
            try {
                activity.getSupportFragmentManager().beginTransaction().add(df, null).commitAllowingStateLoss();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static boolean startActivity(Intent intent) {
        return startActivity(intent, ANIM_DEFAULT, ANIM_DEFAULT);
    }

    /**
     * Starting from an Application context requires FLAG_ACTIVITY_NEW_TASK or Android throws, so
     * the flag is added only in that case. The transition is then skipped, because the context is
     * not an Activity.
     */
    public static boolean startActivity(Intent intent, Integer enterAnim, Integer exitAnim) {
        boolean success = false;
        Context context = getContext();
        if (context != null && intent != null) {
            try {
                if (context instanceof Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(context, enterAnim, exitAnim);
        }
        return success;
    }

    public static boolean startActivity(Class<? extends Activity> pageClass) {
        return startActivity(pageClass, null, ANIM_DEFAULT, ANIM_DEFAULT);
    }

    public static boolean startActivity(Class<? extends Activity> pageClass, Bundle extras) {
        return startActivity(pageClass, extras, ANIM_DEFAULT, ANIM_DEFAULT);
    }

    /**
     * Builds an explicit intent from the class. A null pageClass or a missing context returns
     * false without starting anything.
     */
    public static boolean startActivity(
            Class<? extends Activity> pageClass,
            Bundle extras,
            Integer enterAnim,
            Integer exitAnim
    ) {
        Context context = getContext();
        if (context != null && pageClass != null) {
            Intent intent = new Intent(context, pageClass);
            if (extras != null) {
                intent.putExtras(extras);
            }
            return startActivity(intent, enterAnim, exitAnim);
        }
        return false;
    }

    public static boolean startActivityForResult(Activity activity, int requestCode, Intent intent) {
        return startActivityForResult(activity, requestCode, intent, ANIM_DEFAULT, ANIM_DEFAULT);
    }

    public static boolean startActivityForResult(Activity activity, int requestCode, Intent intent, Integer enterAnim, Integer exitAnim) {
        boolean success = false;
        // A negative requestCode is rejected here and returns false without starting anything.
        if (activity != null && intent != null && requestCode >= 0) {
            try {
                activity.startActivityForResult(intent, requestCode);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(activity, enterAnim, exitAnim);
        }
        return success;
    }

    public static boolean startActivityForResult(Fragment fragment, int requestCode, Intent intent) {
        return startActivityForResult(fragment, requestCode, intent, ANIM_DEFAULT, ANIM_DEFAULT);
    }

    public static boolean startActivityForResult(Fragment fragment, int requestCode, Intent intent, Integer enterAnim, Integer exitAnim) {
        boolean success = false;
        if (fragment != null && intent != null && requestCode >= 0) {
            try {
                fragment.startActivityForResult(intent, requestCode);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getActivity can be null for a detached fragment; overridePendingTransition's
            // instanceof check then does nothing.
            overridePendingTransition(fragment.getActivity(), enterAnim, exitAnim);
        }
        return success;
    }

    public static boolean startActivityForResult(android.support.v4.app.Fragment fragment, int requestCode, Intent intent) {
        return startActivityForResult(fragment, requestCode, intent, ANIM_DEFAULT, ANIM_DEFAULT);
    }

    public static boolean startActivityForResult(android.support.v4.app.Fragment fragment, int requestCode, Intent intent, Integer enterAnim, Integer exitAnim) {
        boolean success = false;
        if (fragment != null && intent != null && requestCode >= 0) {
            try {
                fragment.startActivityForResult(intent, requestCode);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(fragment.getActivity(), enterAnim, exitAnim);
        }
        return success;
    }

    /**
     * Success means only that startService did not throw; the returned ComponentName, null when no
     * service was found, is not checked.
     */
    public static boolean startService(Intent intent) {
        Context context = Router.getInstance().getConfig().getApplication();
        if (context != null && intent != null) {
            try {
                context.startService(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The platform's boolean result is discarded, so true is returned even if no such service was
     * running.
     */
    public static boolean stopService(Intent service) {
        Context context = Router.getInstance().getConfig().getApplication();
        if (context != null && service != null) {
            try {
                context.stopService(service);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unbinding a connection that was never bound throws IllegalArgumentException, which is caught
     * here and reported as false.
     */
    public static boolean unbindService(ServiceConnection serviceConnection) {
        Context context = Router.getInstance().getConfig().getApplication();
        if (context != null && serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
