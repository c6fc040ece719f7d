/*
 * Static helpers that share no state, each used on its own. They build component specs that
 * publish a library name and version, and build US-locale date formats from DateFormat style
 * constants. They also start the instant-translation service, style chat text and pressed-state
 * drawables, and map Kotlin classes to boxed Java classes. Others report whether a network
 * transport or a given service is up, classify HTTP methods, render an okhttp URL as path plus
 * query, size a hash map for an entry count, and walk a view tree to install touch listeners.
 */
package app.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.components.ComponentSpec;
import app.components.DependencySpec;
import app.components.InstanceFactory;
import app.platforminfo.ExtractedVersionFactory;
import app.platforminfo.LibraryVersionInfo;
import app.platforminfo.LibraryVersionValue;
import app.platforminfo.VersionExtractor;
import app.common.ArrayResources;
import app.touch.ViewTouchListener;
import app.widget.TouchExemptView;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import okhttp3.HttpUrl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class AppUtils {

    /**
     * Wraps the fixed name and version in a LibraryVersionValue and hands it to an
     * InstanceFactory. The builder type is set to 1, the same as in libraryComponentWithContext.
     */
    public static ComponentSpec<?> libraryComponent(String libraryName, String libraryVersion) {
        LibraryVersionValue version = new LibraryVersionValue(libraryName, libraryVersion);
        ComponentSpec.Builder builder = ComponentSpec.builder(LibraryVersionInfo.class);
        builder.type = 1;
        builder.factory(new InstanceFactory(version));
        return builder.build();    }

    /**
     * Unlike libraryComponent, no version value exists when this spec is built. The name and
     * extractor go to ExtractedVersionFactory, and the spec declares a dependency on Context,
     * which is the type the extractor is parameterised on.
     */
    public static ComponentSpec<?> libraryComponentWithContext(String libraryName, VersionExtractor<Context> extractor) {
        ComponentSpec.Builder builder = ComponentSpec.builder(LibraryVersionInfo.class);
        builder.type = 1;
        builder.add(new DependencySpec(Context.class, 1, 0));
        builder.factory(new ExtractedVersionFactory(libraryName, extractor));
        return builder.build();    }

    /**
     * Date style (dateStyle) is checked before time style (timeStyle), so an invalid date style
     * is reported even when both are invalid. For example, (1, 3) gives "MMMM d, yyyy h:mm a".
     */
    public static DateFormat createDateFormat(int dateStyle, int timeStyle) {
        String pattern;
        StringBuilder sb = new StringBuilder();
        // Date patterns are fixed US-English shapes rather than locale-derived ones. For example,
        // MEDIUM gives "MMM d, yyyy" and SHORT gives "M/d/yy".
        if (dateStyle == DateFormat.FULL) {
            pattern = "EEEE, MMMM d, yyyy";
        } else if (dateStyle == DateFormat.LONG) {
            pattern = "MMMM d, yyyy";
        } else if (dateStyle == DateFormat.MEDIUM) {
            pattern = "MMM d, yyyy";
        } else {
            if (dateStyle != DateFormat.SHORT) {
                throw new IllegalArgumentException(ArrayResources.concat("Unknown DateFormat style: ", dateStyle));
            }
            pattern = "M/d/yy";
        }
        sb.append(pattern);
        sb.append(" ");
        // FULL and LONG time styles share one pattern that ends in a zone name, and any style
        // outside FULL to SHORT leaves appendage null. Example: (0, 2), which is FULL date and
        // MEDIUM time, builds "EEEE, MMMM d, yyyy h:mm:ss a".
        String appendage = timeStyle == DateFormat.FULL || timeStyle == DateFormat.LONG ? "h:mm:ss a z" : timeStyle == DateFormat.MEDIUM ? "h:mm:ss a" : timeStyle == DateFormat.SHORT ? "h:mm a" : null;
        if (appendage == null)
            throw new IllegalArgumentException(ArrayResources.concat("Unknown DateFormat style: ", timeStyle));
        sb.append(appendage);
        // Locale.US keeps month names, weekday names and the AM/PM marker in English whatever the
        // device locale is.
        return new SimpleDateFormat(sb.toString(), Locale.US);    }

    public static void startTranslationService(Context context) {
        // From Android O, startService is restricted for background apps, so
        // startForegroundService is used there. The started service is then expected to call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The static running flag guards both branches. While it is true no intent is sent, so
            // repeated calls send no second start request.
            if (!ServiceInstantTranslate.running) {
                Log.d("ovr", "startForegroundService started");
                Intent intent = new Intent(context, ServiceInstantTranslate.class);
                intent.setAction("music.action.start");
                context.startForegroundService(intent);
            }
        } else {
            if (!ServiceInstantTranslate.running) {
                Log.d("ovr", "startService started");
                Intent intent = new Intent(context, ServiceInstantTranslate.class);
                intent.setAction("music.action.start");
                context.startService(intent);
            }
        }
    }

    /**
     * Throws an IllegalArgumentException with no message when v is false, and does nothing
     * otherwise.
     */
    public static void checkArgument(boolean v) {
        if (!v) {
            throw new IllegalArgumentException();
        }    }
    /**
     * Colours the whole text with colorChatSource and scales it to 75% of the surrounding size.
     * With EXCLUSIVE_EXCLUSIVE, characters inserted later at either end stay unstyled.
     */
    public static Spannable styleChatSource(String text, Context context) {
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorChatSource)),0, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.75f),0, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;    }
    public static final <T> Class<T> toJavaClass(KClass<T> kClass) {
        // The cast assumes the KClass is backed by ClassBasedDeclarationContainer; any other
        // implementation throws ClassCastException.
        Intrinsics.checkNotNullParameter(kClass, "$this$javaObjectType");
        Class clazz = ((ClassBasedDeclarationContainer) kClass).getJClass();
        // Reference types are returned unchanged, so String::class yields String.class.
        if (!clazz.isPrimitive()) {
            return clazz;
        }
        // Primitive classes are mapped to their boxed wrapper classes
        switch (clazz.getName()) {
            // Every primitive class, void included, has a case here. For example, Int::class
            // arrives as int.class and leaves as Integer.class.
            case "double":
                clazz = Double.class;
                break;
            case "int":
                clazz = Integer.class;
                break;
            case "byte":
                clazz = Byte.class;
                break;
            case "char":
                clazz = Character.class;
                break;
            case "long":
                clazz = Long.class;
                break;
            case "void":
                clazz = Void.class;
                break;
            case "boolean":
                clazz = Boolean.class;
                break;
            case "float":
                clazz = Float.class;
                break;
            case "short":
                clazz = Short.class;
                break;
            default:
                break;
        }
        return clazz;    }
    /**
     * Builds a new mutable list of 67 entries in a fixed order on each call. Ids repeat: es four
     * times, in seven times, id three times and za twice. Each repeat is its own slot, so removing
     * or reordering one entry shifts every later index.
     */
    public static List<Integer> getFlagDrawableIds() {
        List<Integer> flagDrawableIds = new ArrayList<>();
        flagDrawableIds.add(R.drawable.za);
        flagDrawableIds.add(R.drawable.et);
        flagDrawableIds.add(R.drawable.sa);
        flagDrawableIds.add(R.drawable.az);
        flagDrawableIds.add(R.drawable.bg);
        flagDrawableIds.add(R.drawable.bd);
        flagDrawableIds.add(R.drawable.es);
        flagDrawableIds.add(R.drawable.cn);
        flagDrawableIds.add(R.drawable.cz);
        flagDrawableIds.add(R.drawable.dk);
        flagDrawableIds.add(R.drawable.de);
        flagDrawableIds.add(R.drawable.gr);
        flagDrawableIds.add(R.drawable.us);
        flagDrawableIds.add(R.drawable.es);
        flagDrawableIds.add(R.drawable.ee);
        flagDrawableIds.add(R.drawable.es);
        flagDrawableIds.add(R.drawable.ir);
        flagDrawableIds.add(R.drawable.fi);
        flagDrawableIds.add(R.drawable.ph);
        flagDrawableIds.add(R.drawable.fr);
        flagDrawableIds.add(R.drawable.es);
        flagDrawableIds.add(R.drawable.in);
        flagDrawableIds.add(R.drawable.il);
        flagDrawableIds.add(R.drawable.in);
        flagDrawableIds.add(R.drawable.hr);
        flagDrawableIds.add(R.drawable.hu);
        flagDrawableIds.add(R.drawable.am);
        flagDrawableIds.add(R.drawable.id);
        flagDrawableIds.add(R.drawable.is);
        flagDrawableIds.add(R.drawable.it);
        flagDrawableIds.add(R.drawable.jp);
        flagDrawableIds.add(R.drawable.id);
        flagDrawableIds.add(R.drawable.ge);
        flagDrawableIds.add(R.drawable.kh);
        flagDrawableIds.add(R.drawable.in);
        flagDrawableIds.add(R.drawable.kr);
        flagDrawableIds.add(R.drawable.la);
        flagDrawableIds.add(R.drawable.lt);
        flagDrawableIds.add(R.drawable.lv);
        flagDrawableIds.add(R.drawable.in);
        flagDrawableIds.add(R.drawable.in);
        flagDrawableIds.add(R.drawable.my);
        flagDrawableIds.add(R.drawable.mm);
        flagDrawableIds.add(R.drawable.no);
        flagDrawableIds.add(R.drawable.np);
        flagDrawableIds.add(R.drawable.nl);
        flagDrawableIds.add(R.drawable.pl);
        flagDrawableIds.add(R.drawable.br);
        flagDrawableIds.add(R.drawable.ro);
        flagDrawableIds.add(R.drawable.ru);
        flagDrawableIds.add(R.drawable.lk);
        flagDrawableIds.add(R.drawable.sk);
        flagDrawableIds.add(R.drawable.si);
        flagDrawableIds.add(R.drawable.rs);
        flagDrawableIds.add(R.drawable.id);
        flagDrawableIds.add(R.drawable.se);
        flagDrawableIds.add(R.drawable.tz);
        flagDrawableIds.add(R.drawable.in);
        flagDrawableIds.add(R.drawable.in);
        flagDrawableIds.add(R.drawable.th);
        flagDrawableIds.add(R.drawable.tr);
        flagDrawableIds.add(R.drawable.ua);
        flagDrawableIds.add(R.drawable.pk);
        flagDrawableIds.add(R.drawable.uz);
        flagDrawableIds.add(R.drawable.vn);
        flagDrawableIds.add(R.drawable.hk);
        flagDrawableIds.add(R.drawable.za);
        return flagDrawableIds;    }

    /**
     * StateListDrawable picks the first added state set that matches. The empty set matches every
     * state, so it must stay last or it would hide pressed and activated. Either pressed or
     * activated shows the pressed drawable.
     */
    public static StateListDrawable createStateDrawable(Drawable pressed, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, pressed);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }
    /**
     * Comparison is exact and case-sensitive, so "post" gives false and a null method throws
     * NullPointerException. This set is narrower than isUnsafeMethod: "OPTIONS" counts as unsafe
     * there but is not a write here.
     */
    public static boolean isWriteMethod(String method) {
        return method.equals("POST")
                || method.equals("PATCH")
                || method.equals("PUT")
                || method.equals("DELETE")
                || method.equals("MOVE");
    }
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // On M and later only the active network is examined, and the answer rests on its
            // transport alone. Cellular, Wi-Fi or VPN gives true, while any other transport such
            // as Ethernet, or null capabilities, falls through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    }
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true;
                    }
                }
            } else {
                // Before M the NetworkInfo connected state decides the result. Any exception is
                // logged under "update_status" and treated as no connection.
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;
                    }
                }
                catch (Exception e) {
                    Log.i("update_status", "" + e.getMessage());
                }
            }
        }

        return false;    }


    /**
     * Compares fully qualified class names against each running service returned. From Android O,
     * getRunningServices reports only the caller's own services, so another app's service is never
     * found. A null ActivityManager gives false.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager!=null)
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        return false;    }
    // Capacity for a hash map that holds the given number of entries at load factor 0.75
    public static final int expandCapacity(int capacity) {
        // Negative counts are returned unchanged.
        if (capacity >= 0) {
            // Small counts just add one: 0 gives 1 and 2 gives 3.
            if (capacity < 3) {
                capacity += 1;
            } else if (capacity >= 1073741824) {
                capacity = Integer.MAX_VALUE;
            } else {
                // The count is divided by 0.75, one is added and the result is truncated. So 3
                // gives 5 and 12 gives 17, and 12 entries in 17 slots stay under the 0.75 load
                // factor.
                capacity = (int) (capacity / 0.75f + 1.0f);
            }
        }
        return capacity;    }

    /**
     * Anything other than exactly "GET" or "HEAD" returns true, so "get", "OPTIONS" and unknown
     * methods do too. A null method throws NullPointerException.
     */
    public static boolean isUnsafeMethod(String method) {
        return !method.equals("GET") && !method.equals("HEAD");    }

    public static String urlWithQuery(HttpUrl url) {
        // encodedPath keeps percent-escapes and always starts with "/". Scheme, host, port and
        // fragment are left out of the result.
        StringBuilder sb = new StringBuilder(url.encodedPath());


        Object query = url.encodedQuery();

        // encodedQuery is null when the URL has no '?', but an empty string for a bare '?'. So
        // path /a with a bare '?' gives "/a?", while path /a with no '?' gives "/a".
        if (query != null) {
            sb.append("?");
            sb.append(query);
        }
        return sb.toString();    }

    public static void attachTouchListeners(View view, Context context) {
        // A TouchExemptView gets no listener itself, yet if it is a ViewGroup its children are
        // still visited and can get one. setOnTouchListener replaces any listener already set, and
        // each view gets its own ViewTouchListener.
        if (!(view instanceof TouchExemptView)) {
            view.setOnTouchListener(new ViewTouchListener(context));
        }
        if (view instanceof ViewGroup) {
            // Recursion depth follows the depth of the view tree, and views added after this call
            // get no listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                attachTouchListeners(((ViewGroup) view).getChildAt(i), context);
            }
        }    }

}
