/*
 * Runs the app once as a command, not as a test. main hands one JUnit class to JUnitCore, and that
 * class's single test is the whole run. Run reads its settings when it is built, then starts an
 * AppDriver and makes show its onScreen callback. It stores the printer address before launch,
 * then fills in and clicks each login screen it reaches. Each step waits with a time limit and is
 * skipped when its screen does not appear. show gathers the visible texts of the screen, its open
 * dialogs and any new toast, prints them and hands the window to writePng.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.operatelog.KeyValueStore;
import backend.BackendState;
import cn.valririo.www.android_phone_queue.activity.AccountLoginActivity;
import cn.valririo.www.android_phone_queue.activity.CashierLoginActivity;
import cn.valririo.www.android_phone_queue.activity.IndustryChoiceActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import printerstub.NetworkPrinterStub;

/**
 * The start command (not a test): starts the backend stand-in and a network printer stand-in (the
 * receipt printer's address set to it), then the app under Robolectric as Android would, follows
 * every screen it opens, prints each screen's visible texts and writes a PNG of it. On the account login it signs in with the stand-in's account, on the cashier login
 * with its cashier, on the industry choice the given industry. Settings (system property or
 * environment variable): start.account / START_ACCOUNT, start.password, start.cashier,
 * start.cashierPassword, start.industry (food, baby or hair), start.out (folder of the PNGs,
 * default target/screens). The system property start.build=food runs the restaurant build
 * (FoodBuildRunner) instead of the classic one.
 */
public class StartCommand {

    /**
     * runClasses runs the class in this JVM. Each failure's trace goes to stderr, and the exit
     * status is 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses("food".equals(System.getProperty("start.build")) ? FoodRun.class : Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The restaurant build's start: FoodWelcomeActivity, the logins, FoodMainActivity. */
    @RunWith(FoodBuildRunner.class)
    public static class FoodRun extends Run {
    }

    /**
     * NATIVE graphics mode makes view.draw in writePng put real pixels into the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        /**
         * JUnit builds a new Run for each test, so every setting is read once, when the run
         * starts; see setting for the lookup order.
         */
        private final String account = setting("start.account", "shop01");
        private final String password = setting("start.password", "123456");
        private final String cashier = setting("start.cashier", "1001");
        private final String cashierPassword = setting("start.cashierPassword", "1234");
        private final String industry = setting("start.industry", "food");
        private final File out = new File(setting("start.out", "target/screens"));
        /**
         * count numbers the screens in the console and in the PNG names. toastsSeen is the toast
         * total at the previous show, so a toast is reported only by the first show after it
         * appears.
         */
        private int count;
        private int toastsSeen;

        @Test
        public void start() throws Exception {
            // The result of mkdirs is not checked; if the folder is missing, writePng throws and
            // show prints "no picture" instead.
            out.mkdirs();
            AppDriver driver = new AppDriver(new BackendState(account, password));
            System.out.println("backend stand-in at " + driver.backend.url() + ", account " + account);
            driver.onScreen = this::show;
            NetworkPrinterStub printer = null;
            try {
                // The constructor throws IOException when port 9100 cannot be bound. In that case
                // the printer address is never stored and printer stays null.
                printer = new NetworkPrinterStub(9100);
                // commit writes synchronously, so the address is in the preferences before launch
                // opens the first screen.
                driver.app.getSharedPreferences(KeyValueStore.NAME, Context.MODE_PRIVATE).edit()
                        .putString("printer_ip_info", "127.0.0.1").commit();
                System.out.println("network printer stand-in at 127.0.0.1:9100");
            } catch (IOException e) {
                System.out.println("(no network printer: port 9100 is taken)");
            }
            // The finally block closes the driver and the printer even when a wait, a cast or a
            // click throws.
            try {
                driver.launch();
                // A null screen means it was not on top within the time. The step is then skipped
                // and the walk goes on from whatever screen the app shows.
                AccountLoginActivity login = driver.waitForScreen(AccountLoginActivity.class, 5000);
                if (login != null) {
                    ((EditText) login.findViewById(R.id.ed_username)).setText(account);
                    ((EditText) login.findViewById(R.id.ed_password)).setText(password);
                    System.out.println("> sign in as " + account);
                    login.findViewById(R.id.btn_login).performClick();
                }
                CashierLoginActivity cashierLogin = driver.waitForScreen(CashierLoginActivity.class, 30000);
                if (cashierLogin != null) {
                    ((EditText) cashierLogin.findViewById(R.id.jobNumberEd)).setText(cashier);
                    ((EditText) cashierLogin.findViewById(R.id.jobPasswordEd)).setText(cashierPassword);
                    System.out.println("> cashier " + cashier + " signs in");
                    cashierLogin.findViewById(R.id.btnLogin).performClick();
                    // Returns once the cashier login is no longer on top, or after 30 s, whichever
                    // comes first.
                    driver.waitFor(() -> !(driver.top() instanceof CashierLoginActivity), 30000);
                }
                // One second is enough here because the previous wait has already let the app
                // settle after the cashier sign-in.
                IndustryChoiceActivity choice = driver.waitForScreen(IndustryChoiceActivity.class, 1000);
                if (choice != null) {
                    System.out.println("> industry " + industry);
                    // For example, "hair" clicks tvIndustryHair, while "food", an empty value or a
                    // misspelling all click tvIndustryFood.
                    int id = industry.equals("baby") ? R.id.tvIndustryBaby
                            : industry.equals("hair") ? R.id.tvIndustryHair : R.id.tvIndustryFood;
                    choice.findViewById(id).performClick();
                    driver.waitFor(() -> !(driver.top() instanceof IndustryChoiceActivity), 30000);
                }
                // The condition is never true, so this always lets 3 s of app and clock time pass.
                // Delayed work runs, and the final top screen is shown and saved once more, with
                // the next count.
                driver.waitFor(() -> false, 3000);
                show(driver.top());
            } finally {
                driver.close();
                if (printer != null) {
                    // Prints how many jobs the printer server received over the whole run.
                    System.out.println("printer stand-in received " + printer.getJobs().size() + " job(s)");
                    printer.close();
                }
            }
        }

        private static String setting(String name, String fallback) {
            // The environment name comes from the property name. For example,
            // "start.cashierPassword" becomes "start_cashierPassword", the regex turns it into
            // "start_cashier_Password", and uppercasing gives "START_CASHIER_PASSWORD". A system
            // property wins over the environment, which wins over the fallback.
            String env = System.getenv(name.replace('.', '_').replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase());
            return System.getProperty(name, env != null ? env : fallback);
        }

        private void show(Activity activity) {
            // top() gives null when no screen is open, and then nothing is printed or counted.
            if (activity == null) {
                return;
            }
            count++;
            String name = activity.getClass().getSimpleName();
            System.out.println();
            System.out.println("== screen " + count + ": " + name);
            List<String> texts = new ArrayList<>();
            View decor = activity.getWindow().getDecorView();
            collect(decor, texts);
            // getShownDialogs can still hold dialogs from earlier screens. Only those still
            // showing are listed, each behind a "[dialog]" marker.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    texts.add("[dialog]");
                    collect(dialog.getWindow().getDecorView(), texts);
                }
            }
            // Only the latest toast's text is printed, even when several toasts appeared since the
            // previous show.
            List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
            if (toasts.size() > toastsSeen) {
                texts.add("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            toastsSeen = toasts.size();
            for (String text : texts) {
                System.out.println("   " + text);
            }
            // For example, count 3 on CashierLoginActivity gives "03-CashierLoginActivity.png".
            // From count 100 on, the number has three digits.
            File png = new File(out, String.format("%02d-%s.png", count, name));
            try {
                writePng(decor, png);
                System.out.println("   -> " + png.getPath());
            } catch (IOException | RuntimeException e) {
                System.out.println("   (no picture: " + e + ")");
            }
        }

        private static void collect(View view, List<String> texts) {
            // A GONE or INVISIBLE view hides its whole subtree, because the children are never
            // visited.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // EditText is tested before TextView because it is a TextView subclass. An empty field
            // prints its hint in brackets, which reads "[null]" when there is no hint.
            if (view instanceof EditText) {
                EditText edit = (EditText) view;
                String text = edit.getText().toString();
                texts.add(text.isEmpty() ? "[" + edit.getHint() + "]" : "[" + text + "]");
            } else if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    texts.add(text.toString());
                }
            } else if (view instanceof ImageView && view.getContentDescription() != null) {
                texts.add("(" + view.getContentDescription() + ")");
            }
            // Children are walked in order, so the texts come out depth first, in layout order.
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), texts);
                }
            }
        }

        private static void writePng(View view, File file) throws IOException {
            // createBitmap needs a width and height of at least 1. A view that was never laid out
            // reports 0 and gets a 1×1 picture.
            int width = Math.max(1, view.getWidth());
            int height = Math.max(1, view.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // An ARGB_8888 bitmap starts out transparent, so the white fill gives the screen an
            // opaque background.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
    }
}
