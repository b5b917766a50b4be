/*
 * Exercises the shared screen parts on a SecondaryActivity started fresh in each setUp: the image
 * pool and its Img objects (download, retry, sizing, caching, memory release), ImgView measuring,
 * the avatar grid adapter, view injection in a BaseFragment, the web chrome client's full-screen
 * swap and the location string. Images come from a JDK HttpServer on a loopback port the system
 * picks, which answers every path with the same 90x60 PNG except paths starting with /bad, which
 * get 404, and counts requests per path. Asynchronous results are polled with Launcher.await, and
 * the Geocoder shadow hands back one shared Address that a test edits in place.
 */
package com.teldania.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.os.Bundle;
import android.os.Handler;
import android.view.*;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.teldania.app.Launcher;
import com.teldania.app.R;
import com.teldania.app.activity.MainActivity;
import com.teldania.app.activity.SecondaryActivity;
import com.teldania.app.bean.UserInfo;
import com.teldania.app.util.bitmap.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;

/** The shared parts a screen builds on, used from a real screen; images come over loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenPartsTest.OneAddressGeocoder.class)
public class ScreenPartsTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence the concurrent
     * map; one counter per request path.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private BaseActivity activity;
    private String base;

    /** Robolectric's Geocoder shadow answers per instance; the AMap stand-in makes a new one each time. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Shared and mutable: the location test sets its fields and every lookup returns this same
         * object, so it sees the change.
         */
        static final Address ADDRESS = new Address(Locale.CHINA);

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(ADDRESS);
        }
    }

    public static class ShareFragment extends BaseFragment {
        /**
         * Filled by loadView from the inflated root, matched by the view id in the annotation.
         */
        @id(R.id.share_qq)
        TextView qq;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            View root = inflater.inflate(R.layout.dialog_share, container, false);
            // Must run before returning, or qq stays null when the test compares it with the view.
            loadView(root);
            return root;
        }
    }

    /** A 90x60 PNG. */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; decoding yields 90x60 again.
        Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** True once the view shows the image's decoded bitmap. */
    static boolean shows(ImageView iv, Img img) {
        // Compares bitmap identity, so it holds only once the pool has set this Img's own decoded
        // bitmap on the view; the null check keeps an undecoded image from matching.
        return img.getBitmap() != null && ((BitmapDrawable) iv.getDrawable()).getBitmap() == img.getBitmap();
    }

    @Before
    public void setUp() throws Exception {
        final byte[] png = png();
        // Port 0 lets the system pick a free port; the real one is read back for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            boolean ok = !path.startsWith("/bad");
            // A length of -1 sends the 404 with no body; the 200 declares the PNG's exact size.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? png.length : -1);
            if (ok) ex.getResponseBody().write(png);
            // Closing ends the exchange so the client sees the response complete.
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A real screen is needed for imgPool, cacheDir, getImg and initLocation.
        activity = Launcher.start(SecondaryActivity.getIntent("index", "", RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void bindShowsThePlaceholderThenTheDownloadedImageAtItsSize() throws Exception {
        final ImageView iv = new ImageView(activity);
        final Img img = activity.getImg(base + "a.png");
        img.setSizeBaseOnWidth(30);
        activity.imgPool.bind(img, iv);
        // bind sets the placeholder synchronously, before any byte arrives.
        assertEquals(R.drawable.default_img_bg, shadowOf(iv.getDrawable()).getCreatedFromResId());
        Launcher.await(10, () -> shows(iv, img));
        // Width 30 from a 90x60 source gives height 30 × 60 / 90 = 20.
        assertEquals("30x20", img.getWidth() + "x" + img.getHeight());
        assertEquals(1, hits.get("/a.png").get());
        assertEquals(FileUtil.getFileDir(), new File(img.getImagePath()).getParentFile()); // kept, not in the cache
    }

    @Test
    public void downloadAsyncSavesAnHttpImage() throws Exception {
        Img img = activity.getImg(base + "d.png");
        int[] what = {-1};
        // The callback stores msg.what and returns true when it is non-negative; -1 marks that no
        // message has come yet.
        img.downloadAsync(new Handler(msg -> (what[0] = msg.what) >= 0));
        Launcher.await(10, () -> what[0] >= 0);
        // 0 is the code the download sends once it has saved the file.
        assertEquals(0, what[0]);
        assertTrue(img.fileExists());
    }

    private static String decode(File src, File cache, Consumer<Img> mode) throws IOException {
        // Each call builds a new Img on the same source path and cache directory, so only files on
        // disk carry over between calls.
        Img img = new Img(cache, src.getPath());
        mode.accept(img);
        assertTrue(img.decodeBitmap());
        return img.getBitmap().getWidth() + "x" + img.getBitmap().getHeight();
    }

    @Test
    public void sizeModesAndTheNineTimesCacheRule() throws Exception {
        File src = new File(FileUtil.getCacheDir(), "src.png"), cache = new File(activity.cacheDir, "c");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(png());
        }
        assertEquals("90x60", decode(src, cache, img -> {}));
        assertEquals("30x20", decode(src, cache, img -> img.setSizeBaseOnHeight(20)));
        assertEquals(1, cache.list().length); // 90x60 has nine times the area of 30x20
        // 45x30 is 1350 pixels, only four times less than 5400, so no second copy is cached.
        assertEquals("45x30", decode(src, cache, img -> img.setSizeBaseOnWidth(45)));
        assertEquals(1, cache.list().length);
        // An explicit size is taken as given even though 40x10 breaks the 3:2 shape.
        assertEquals("40x10", decode(src, cache, img -> img.setSize(40, 10)));
        // Radius 10 gives a 20x20 bitmap.
        assertEquals("20x20", decode(src, cache, img -> img.setRadius(10)));
        src.delete(); // the scaled copy in the cache is enough
        // With the source gone, this decode can only come from the 30x20 copy cached earlier.
        assertEquals("30x20", decode(src, cache, img -> img.setSizeBaseOnHeight(20)));
    }

    @Test
    public void failedDownloadIsRetriedThreeTimesThenDropped() throws Exception {
        ImageView iv = new ImageView(activity);
        Img img = activity.getImg(base + "bad.png");
        activity.imgPool.bind(img, iv);
        // Four hits are the first try plus three retries, all answered 404.
        Launcher.await(10, () -> hits.containsKey("/bad.png") && hits.get("/bad.png").get() == 4);
        // The pause gives any further retry time to show up before the count is checked.
        Thread.sleep(300);
        assertEquals(4, hits.get("/bad.png").get());
        activity.imgPool.bind(img, iv); // dropped, so a new bind tries again
        // A second full round of four brings the count to eight.
        Launcher.await(10, () -> hits.get("/bad.png").get() == 8);
    }

    @Test
    public void releaseSomeMemoryRecyclesOnlyImagesNoViewShows() throws Exception {
        final ImageView iv = new ImageView(activity), other = new ImageView(activity);
        final Img a = activity.getImg(base + "a.png"), b = activity.getImg(base + "b.png");
        activity.imgPool.bind(a, iv);
        activity.imgPool.bind(b, other);
        Launcher.await(10, () -> shows(iv, a) && shows(other, b));
        // Rebinding iv to b leaves a shown by no view while b is shown by both.
        activity.imgPool.bind(b, iv);
        activity.imgPool.releaseSomeMemory();
        assertFalse(a.isBitmapDecoded());
        assertTrue(b.isBitmapDecoded());
    }

    @Test
    public void imgViewMeasuresByItsRatio() {
        ImgView view = new ImgView(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view);
        int w = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), h = MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST);
        view.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        view.measure(w, h);
        // Exact width 300 and the 400x200 bitmap's 2:1 shape give 300 × 200 / 400 = 150.
        assertEquals(150, view.getMeasuredHeight());
        parent.measure(w, h);
        parent.layout(0, 0, 300, 600);
        view.setRatioBaseOnWidth(0.75f);
        assertTrue(parent.isLayoutRequested()); // laid out already, so the parent must lay out again
        view.measure(w, h);
        // The ratio now overrides the bitmap's shape: 300 × 0.75 = 225.
        assertEquals(225, view.getMeasuredHeight());
        view.setRatioBaseOnHeight(0.5f);
        view.measure(w, h);
        assertEquals(300, view.getMeasuredWidth());
    }

    @Test
    public void avatarGridShowsEachUsersAvatarAndRebindsRecycledViews() throws Exception {
        ArrayList<UserInfo> users = new ArrayList<>();
        for (String name : new String[] {"u1", "u2"}) {
            users.add(new UserInfo());
            users.get(users.size() - 1).setAvatar(base + name + ".png");
        }
        AvatarGridAdapter adapter = new AvatarGridAdapter(activity);
        adapter.setUsers(users);
        FrameLayout grid = new FrameLayout(activity);
        // A null convert view makes the adapter build a new ImageView for each position.
        final ImageView v0 = (ImageView) adapter.getView(0, null, grid), v1 = (ImageView) adapter.getView(1, null, grid);
        // These must share the decoded bitmaps the adapter bound, since shows checks by identity.
        final Img u1 = activity.getImg(base + "u1.png"), u2 = activity.getImg(base + "u2.png");
        Launcher.await(10, () -> shows(v0, u1) && shows(v1, u2));
        // Passing v0 back as the convert view for position 1 reuses it, retags it with the second
        // user and shows u2 at once, its bitmap being decoded already.
        assertSame(v0, adapter.getView(1, v0, grid));
        assertSame(users.get(1), v0.getTag());
        assertTrue(shows(v0, u2));
    }

    @Test
    public void fragmentFillsItsViewsShowsImagesAndStartsWithThePushTransition() throws Exception {
        ShareFragment fragment = new ShareFragment();
        // Added without a container; executing the pending transaction runs onCreateView now.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "share").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(fragment.getView().findViewById(R.id.share_qq), fragment.qq);
        final Img img = fragment.getImg(base + "f.png");
        final ImageView iv = new ImageView(activity);
        fragment.imgPool.bind(img, iv);
        Launcher.await(10, () -> shows(iv, img));
        // Fragment images are kept in the file directory, like the activity's.
        assertEquals(FileUtil.getFileDir(), new File(img.getImagePath()).getParentFile());
        fragment.startActivity(MainActivity.getIntent(0, activity));
        // The fragment's start goes through its activity, so the activity's shadow records it with
        // the push-in enter animation.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.push_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void customViewSwapsTheWebViewForTheContainerAndBack() {
        WebView webView = new WebView(activity);
        FrameLayout container = new FrameLayout(activity);
        final List<String> calls = new ArrayList<>();
        VideoWebChromeClient client = new VideoWebChromeClient(webView, container, new VideoWebChromeClient.VideoFullScreenHandler() {
            public void onFullScreen() {
                calls.add("full");
            }

            public void onExitFullScreen() {
                calls.add("exit");
            }
        });
        View video = new View(activity);
        // Showing a view hides the web view and puts the video in the container.
        client.onShowCustomView(video, () -> calls.add("hidden1"));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(video, container.getChildAt(0));
        // A second show while one is up is turned away: its callback runs at once and the
        // container still has one child.
        client.onShowCustomView(new View(activity), () -> calls.add("hidden2"));
        assertEquals(1, container.getChildCount());
        // Hiding restores the web view, empties the container and only then calls the first view's
        // callback, before the exit notice.
        client.onHideCustomView();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        // full appears once, so the refused second show did not report full screen again.
        assertEquals("[full, hidden2, hidden1, exit]", calls.toString());
    }

    @Test
    public void getLocationGivesTheNetworkFixWithItsAddress() {
        activity.initLocation();
        // With no known fix the location is the empty string.
        assertEquals("", activity.getLocation());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(121.5);
        fix.setLatitude(31.25);
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = OneAddressGeocoder.ADDRESS;
        address.setAdminArea("上海市");
        address.setLocality("浦东新区");
        address.setAddressLine(0, "世纪大道1号");
        // Longitude, latitude, admin area joined to locality, and the first address line,
        // separated by bars.
        assertEquals("121.5|31.25|上海市浦东新区|世纪大道1号", activity.getLocation());
        address.setAdminArea(null);
        // A null admin area is left out rather than written as text.
        assertEquals("121.5|31.25|浦东新区|世纪大道1号", activity.getLocation());
    }
}
