/*
 * Builds default text avatars for contacts, uploads them once per user, and composes avatar
 * bitmaps and URLs. generateAvatar picks the contact's name or a random default and skips users
 * whose flag is already set in shared preferences. Otherwise it renders a coloured 128x128 tile
 * showing the first two characters of the name, then on a Coordinator task writes it as a PNG
 * under the cache directory and hands it to the file upload module. The flag is set only when the
 * upload finishes with a non-empty URL. The other drawImage overloads decode files, clip a bitmap
 * to a circle or tile two to four bitmaps into one image, while the static adaptAvatar and
 * groupAvatar only build URL strings; initialize must run before generateAvatar so the cache path
 * is set.
 */
package com.milavan.wireless.im.support.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.concurrent.TaggedRunnable;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.module.upload.IFileUploadListener;
import com.milavan.wireless.im.module.upload.IFileUploadModule;
import com.milavan.wireless.im.module.upload.UploadFileInfo;
import com.milavan.wireless.im.module.upload.UploadResult;
import com.milavan.wireless.im.support.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * avatar strategy
 */
public class AvatarStrategy {
    private static final String TAG = "AvatarStrategy";
    public static final String MILAVAN_IM_AVATAR_CONFIG = "milavan_im_avatar_config";
    /**
     * Tile side in pixels for text avatars; DEFAULT_RADIUS, half of it (64), is used as the text
     * centre on both axes.
     */
    public static final int DEFAULT_BG_WIDTH = 128;
    public static final int DEFAULT_BG_HEIGHT = 128;
    public static final int MARGIN_WHITE_WIDTH = 4;
    public static final int MARGIN_WHITE_HEIGHT = 4;
    public static final int DEFAULT_RADIUS = DEFAULT_BG_WIDTH / 2;
    /**
     * Created lazily by getInstance under a lock on the class, so one instance holds the
     * preference flags and the upload module.
     */
    private static AvatarStrategy instance;

    private Context context;

    private IFileUploadModule mFileUploadModule;

    /**
     * Fallback names, one picked at random by randomDisplayName when a contact has no usable name.
     */
    private static final String[] DEFAULT_NAME_LIST = new String[] {"唐僧", "悟空", "八戒", "沙僧"};

    /**
     * Background colours for text tiles, in the form Color.parseColor accepts; drawImage(String,
     * int) picks one from the hash of the displayed text, so the same text always gets the same
     * colour.
     */
    private static final String[] AVATAR_BG_LIST = new String[] {"#71C671", "#6CA6CD", "#BDB76B", "#5D478B", "#4F94CD", "#473C8B", "#3CB371", "#7B68EE"};

    private L log = IMServiceEngine.getInstance().getLog();
    /**
     * Keyed by user id string; a true value means that user's generated avatar was uploaded, and
     * generateAvatar then skips it.
     */
    private SharedPreferences mSharedPref;

    /**
     * Null until initialize runs; saveImage builds its output directory from it, so initialize
     * must come before generateAvatar.
     */
    private String mCachePath;

    private static final String AVATAR_CACHE_PATH = "avatar";

    /**
     * Reads the global context and upload module from the engine once, so the engine must already
     * be set up when getInstance is first called.
     */
    private AvatarStrategy() {
        this.context = IMServiceEngine.getInstance().getGlobalContext();
        this.mSharedPref = this.context.getSharedPreferences(MILAVAN_IM_AVATAR_CONFIG, Context.MODE_PRIVATE);
        this.mFileUploadModule = IMServiceEngine.getInstance().getFileUploadModule();
    }

    public static AvatarStrategy getInstance() {
        synchronized (AvatarStrategy.class) {
            if (instance == null) {
                instance = new AvatarStrategy();
            }
            return instance;
        }
    }

    /**
     * The data map is not read; the call only sets the cache directory.
     */
    public void initialize(Map<String, Object> data) {
        initCachePath();
    }

    private void initCachePath() {

        // 指定文件存储的路径
        if (IMServiceEngine.getInstance().getFileStorageModule().isSDStorageWritable()) {
            // Writable external storage gives <external root>/milavan/avatar; otherwise the path
            // is the app's internal files directory, then the package name, then avatar.
            this.mCachePath = Environment.getExternalStorageDirectory() + File.separator +
                    "milavan" + File.separator + AVATAR_CACHE_PATH;
        } else {
            this.mCachePath = IMServiceEngine.getInstance().getGlobalContext().getFilesDir().getAbsolutePath() +
                    File.separator + IMServiceEngine.getInstance().getGlobalContext().getPackageName() +
                    File.separator + AVATAR_CACHE_PATH;
        }
    }

    public Bitmap decodeImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // first decode for bounds
        options.inJustDecodeBounds = true;
        // This pass decodes no pixels; it only fills options.outWidth and options.outHeight.
        BitmapFactory.decodeFile(filePath, options);

        // decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // With inSampleSize 1 the image decodes at full resolution; BitmapFactory returns null if
        // the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    public void generateAvatar(final Contact contact) {
        if (contact == null) {
            log.w(TAG, "Invalid contact for avatar.");
            return;
        }
        String userName;
        // An empty or blank name is replaced by one of the fixed default names, so the tile always
        // has text to draw.
        if (!TextUtils.isEmpty(contact.getName()) && !TextUtils.isEmpty(contact.getName().trim())) {
            userName = contact.getName();
        } else {
            userName = randomDisplayName();
        }

        // A contact without a user id maps to the empty string, which then serves as both the
        // preference key and part of the cache file name, so all such contacts share one flag and
        // one file.
        final String userId;
        if (contact.getUserId() != null) {
            userId = contact.getUserId().toString();
        } else {
            userId = "";
        }

        // Checked before any drawing, so an already uploaded avatar costs only a preference read.
        if (isAvatarStored(userId)) {
            log.i(TAG, "Avatar has been stored, skipping...");
            return;
        }

        // The name is passed as the content to draw; only its first two characters end up on the
        // tile.
        drawAndUploadImage(userName, userId, new IFileUploadListener() {
            @Override
            public void onStart(UploadFileInfo uploadFileInfo) {
                log.i(TAG, "starting to upload avatar.");
            }

            @Override
            public void onPaused(UploadFileInfo uploadFileInfo) {
                log.i(TAG, "Avatar upload is paused.");
            }

            @Override
            public void onResume(UploadFileInfo uploadFileInfo) {
                log.i(TAG, "Avatar upload is resumed.");
            }

            @Override
            public void onProgress(int progress) {
                log.i(TAG, "Avatar upload is on progress.");
            }

            @Override
            public void onCancel(UploadFileInfo uploadFileInfo) {
                log.i(TAG, "Avatar upload is cancelled.");
            }

            @Override
            public void onFinish(UploadFileInfo uploadFileInfo, UploadResult uploadResult) {
                log.i(TAG, "Avatar upload is finished.");

                // Only a non-empty URL counts as success; otherwise the flag stays unset and the
                // next generateAvatar call for this user draws and uploads again.
                if (TextUtils.isEmpty(uploadResult.getUrl())) {
                    log.i(TAG, "Empty avatar url.");
                    return;
                }

                // apply writes to disk in the background, but the in-memory value is visible to
                // isAvatarStored at once.
                mSharedPref.edit().putBoolean(userId, true).apply();
            }

            @Override
            public void onError(String errorCode, Throwable throwable) {
                // Also reached from drawAndUploadImage when the PNG cannot be saved, with a
                // Throwable whose message is "Cache image failed.".
                log.e(TAG, throwable.getMessage());
            }
        });
    }

    private boolean isAvatarStored(String userId) {
        return mSharedPref.getBoolean(userId, false);
    }

    private void drawAndUploadImage(String hashContent, final String userId, final IFileUploadListener listener) {
        // start drawing
        final Bitmap output = drawImage(hashContent, 2);
        Coordinator.getInstance().postTask(new TaggedRunnable("uploadImage") {
            @Override
            public void run() {
                // cache to local storage
                String fileUrl = saveImage(userId, output);
                // saveImage returns null on any I/O failure; the error goes to the same listener,
                // so generateAvatar only logs it and leaves the stored flag unset.
                if (TextUtils.isEmpty(fileUrl)) {
                    listener.onError("Cache image failed.", new Throwable("Cache image failed."));
                    return;
                }
                // upload to server
                UploadFileInfo info = new UploadFileInfo();
                info.setFilePath(fileUrl);
                mFileUploadModule.upload(info, listener);
            }
        });
    }

    /**
     * Writes the bitmap as a lossless PNG (the quality argument has no effect for PNG) to
     * im_avatar_<userId> in the cache directory and returns its path, or null if creating or
     * writing the file throws. The same im_avatar_ prefix appears in the URLs built by adaptAvatar
     * and groupAvatar.
     */
    private String saveImage(String userId, Bitmap output) {

        File appDir = new File(mCachePath);
        if (!appDir.exists()) {
            if (appDir.mkdirs()) {
                Log.i(TAG, "mCachePath");
            }
        }

        String fileName = "im_avatar_" + userId;
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            // Returns false rather than throwing when the file exists; the FileOutputStream then
            // truncates it, so a repeat call for the same user overwrites the old image.
            file.createNewFile();
            fos = new FileOutputStream(file);
            output.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getPath();
    }

    /**
     * Picks a layout by count: one bitmap is copied unclipped, two to four are tiled, and any
     * beyond the fourth are ignored. In every case the output size follows the first bitmap.
     */
    public Bitmap drawImage(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.size() == 0) {
            return null;
        }
        if (bitmaps.size() == 1) {
            return drawImage(bitmaps.get(0), false);
        } else if (bitmaps.size() == 2) {
            return drawTwoImages(bitmaps.get(0), bitmaps.get(1));
        } else if (bitmaps.size() == 3) {
            return drawThreeImages(bitmaps.get(0), bitmaps.get(1), bitmaps.get(2));
        }
        return drawFourImages(bitmaps.get(0), bitmaps.get(1), bitmaps.get(2), bitmaps.get(3));
    }

    /**
     * Places the centre strips of both bitmaps side by side, cropping each with offsets taken from
     * bitmap1; bitmap2 must therefore be large enough for that crop, or createBitmap throws
     * IllegalArgumentException.
     */
    private Bitmap drawTwoImages(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap output = Bitmap.createBitmap(bitmap1.getWidth(),
                bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // For a 128-pixel-wide first bitmap the crop starts at x=34 and is 62 wide, so columns 34
        // to 95 of each source are used; the first strip lands at x=0 and the second at x=66,
        // leaving a 4-pixel transparent gap.
        int secondLeftPadding = (bitmap1.getWidth() / 4 ) + 2;
        int width = bitmap1.getWidth() / 2 - 2;
        int height = bitmap1.getHeight();
        // first
        Bitmap newFirst = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth(), bitmap1.getHeight(), false);
        Bitmap first = Bitmap.createBitmap(newFirst, secondLeftPadding, 0, width, height);
        canvas.drawBitmap(first, 0, 0, null);
        // second
        int marginLeftSecond = bitmap1.getWidth() / 2;
        Bitmap newSecond = Bitmap.createScaledBitmap(bitmap2, bitmap2.getWidth(), bitmap2.getHeight(), false);
        Bitmap second = Bitmap.createBitmap(newSecond, secondLeftPadding, 0, width, height);
        canvas.drawBitmap(second, marginLeftSecond + 2, 0, null);
        return output;
    }

    /**
     * The left half holds the centre strip of bitmap1, and bitmap2 and bitmap3 are shrunk into the
     * top-right and bottom-right quarters. With 128x128 sources the strip is columns 34 to 95
     * drawn at x=0 with width 62, and both small tiles are 62x62, drawn at (66,0) and (66,66).
     */
    private Bitmap drawThreeImages(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3) {
        Bitmap output = Bitmap.createBitmap(bitmap1.getWidth(),
                bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int secondLeftPadding = bitmap1.getWidth() / 4;
        int firstImageWidth = bitmap1.getWidth() / 2;
        int firstImageHeight = bitmap1.getHeight();
        Bitmap newFirst = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth(), bitmap1.getHeight(), false);
        Bitmap first1 = Bitmap.createBitmap(newFirst, secondLeftPadding + 2, 0, firstImageWidth - 2, firstImageHeight);
        canvas.drawBitmap(first1, 0, 0, null);

        // Both small tiles take their size from bitmap2, while each tile's position comes from its
        // own bitmap.
        int secondImageWidth = bitmap2.getWidth() / 2 - 2;
        int secondImageHeight = bitmap2.getHeight() / 2 - 2;
        int secondImageLeftPadding = bitmap2.getWidth() / 2;
        Bitmap newSecond = Bitmap.createScaledBitmap(bitmap2, secondImageWidth, secondImageHeight, false);
        canvas.drawBitmap(newSecond, secondImageLeftPadding + 2, 0, null);

        int thirdImageLeftPadding = bitmap3.getWidth() / 2;
        int thirdImageTopPadding = bitmap3.getHeight() / 2;
        Bitmap newThird = Bitmap.createScaledBitmap(bitmap3, secondImageWidth, secondImageHeight, false);
        canvas.drawBitmap(newThird, thirdImageLeftPadding + 2, thirdImageTopPadding + 2, null);
        return output;
    }

    /**
     * Shrinks each bitmap to a tile sized from bitmap1 and draws a 2x2 grid: first top-left,
     * second bottom-left, third top-right, fourth bottom-right. With 128x128 sources each tile is
     * 62x62, placed at (0,0), (0,66), (66,0) and (66,66), with 4-pixel gaps between them.
     */
    private Bitmap drawFourImages(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4) {
        Bitmap output = Bitmap.createBitmap(bitmap1.getWidth(),
                bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int firstImageWidth = bitmap1.getWidth() / 2 - 2;
        int firstImageHeight = bitmap1.getHeight() / 2 - 2;
        Bitmap newFirst = Bitmap.createScaledBitmap(bitmap1, firstImageWidth, firstImageHeight, false);
        canvas.drawBitmap(newFirst, 0, 0, null);

        int secondImageLeftPadding = 0;
        int secondImageTopPadding = bitmap2.getHeight() / 2;
        Bitmap newSecond = Bitmap.createScaledBitmap(bitmap2, firstImageWidth, firstImageHeight, false);
        canvas.drawBitmap(newSecond, secondImageLeftPadding, secondImageTopPadding  + 2, null);

        int thirdImageLeftPadding = bitmap3.getWidth() / 2;
        Bitmap newThird = Bitmap.createScaledBitmap(bitmap3, firstImageWidth, firstImageHeight, false);
        canvas.drawBitmap(newThird, thirdImageLeftPadding + 2, 0, null);

        int fourImageLeftPadding = bitmap4.getWidth() / 2;
        int fourImageTopPadding = bitmap4.getHeight() / 2;
        Bitmap newFour = Bitmap.createScaledBitmap(bitmap4, firstImageWidth, firstImageHeight, false);
        canvas.drawBitmap(newFour, fourImageLeftPadding + 2, fourImageTopPadding + 2, null);

        return output;
    }

    /**
     * Copies the bitmap, clipped to a centred circle when withMargin is set.
     */
    public Bitmap drawImage(Bitmap bitmap, boolean withMargin) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The radius is half the shorter side, so a 128x96 bitmap gets a circle of radius 48
        // centred at (64,48).
        int radius = 0;
        if (withMargin) {
            radius = (bitmap.getWidth() < bitmap.getHeight()) ? bitmap.getWidth() / 2 : bitmap.getHeight() / 2;
            // An opaque disc is painted first; SRC_IN then keeps the bitmap's pixels only where
            // the disc is and leaves the corners transparent. Without withMargin the bitmap is
            // copied unchanged.
            canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Draws up to displayCount leading characters of content as white 32-pixel text centred on a
     * 128x128 square, filled with a colour chosen from those characters. Returns null for empty or
     * blank content or a count below 1; content shorter than the count is drawn whole, so "A" with
     * count 2 draws "A".
     */
    public Bitmap drawImage(String content, int displayCount) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return null;
        }
        if (displayCount < 1) {
            return null;
        }
        String hash = content.substring(0, Math.min(displayCount, content.length()));
        // keep the index non-negative for negative hash codes
        int inex = (hash.hashCode() % AVATAR_BG_LIST.length + AVATAR_BG_LIST.length) % AVATAR_BG_LIST.length;
        String bgColor = AVATAR_BG_LIST[inex];
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_BG_WIDTH, DEFAULT_BG_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // draw background
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(bgColor));
        canvas.drawRect(0, 0, DEFAULT_BG_WIDTH, DEFAULT_BG_HEIGHT, paint);
        // draw text
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(32);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline is shifted so the text's vertical centre sits at 64: with top -30 and
        // bottom 8 the baseline is 64 + 15 - 4 = 75. Align.CENTER sets the horizontal centre.
        canvas.drawText(hash, DEFAULT_RADIUS, (int) (DEFAULT_RADIUS - fontMetrics.top / 2 - fontMetrics.bottom / 2), textPaint);

        return bitmap;
    }

    private String randomDisplayName() {
        // A new Random is made on each call, and each default name is equally likely.
        Random random = new Random();
        int index = random.nextInt(DEFAULT_NAME_LIST.length);
        return DEFAULT_NAME_LIST[index];
    }

    /**
     * Returns null when the author is missing, has no user id, or has an id of zero or less, and
     * also for conversation types not handled below. In one-to-one chats the URL depends on
     * isConsumer and on whether the current user sent the message; the consumer sender case uses
     * the current user's id, not the author's.
     */
    public static String adaptAvatar(final ConversationType conversationType, final Message message) {
        String avatarUrl = null;
        final Contact contact = message.getAuthor();

        if (contact != null && contact.getUserId() != null) {
            if (contact.getUserId() <= 0) {
                return null;
            }
        } else {
            return null;
        }
        if (ConversationType.P2P.equals(conversationType)) {
            if (isConsumer()) {
                if (message.isMsgSender()) {
                    avatarUrl = "https://avatar-cdn.example/avatar/getAvatar.do?userId=" + IMServiceEngine.getInstance().currentUserId();
                } else {
                    // The other party in a consumer chat gets a fixed URL that carries no id.
                    avatarUrl = "https://avatar-host.example/nbfriend/postman";
                }
            } else {
                if (message.isMsgSender()) {
                    avatarUrl = "https://avatar-host.example/nbfriend/im_avatar_" + contact.getUserId();

                } else {
                    avatarUrl = "https://avatar-cdn.example/avatar/getAvatar.do?userId=" + contact.getUserId();
                }
            }
        } else if (ConversationType.WorkNotify.equals(conversationType) || ConversationType.PublicAccount.equals(conversationType)) {
            // Work notifications, public accounts and groups all use the same per-user im_avatar_
            // form as the non-consumer sender case.
            avatarUrl = "https://avatar-host.example/nbfriend/im_avatar_" + contact.getUserId();
        } else if (ConversationType.Group.equals(conversationType)) {
            avatarUrl = "https://avatar-host.example/nbfriend/im_avatar_" + contact.getUserId();
        }

        return avatarUrl;
    }

    /**
     * Builds the URL from the group id as given; a null id puts the literal text "null" into the
     * URL.
     */
    public static String groupAvatar(final String groupId) {
        return "https://avatar-host.example/nbfriend/im_avatar_" + groupId;
    }

    /**
     * True only when the engine's app code is non-empty and contains the literal "guoguo"; this
     * decides which one-to-one avatar URLs adaptAvatar builds.
     */
    public static boolean isConsumer() {
        return !TextUtils.isEmpty(IMServiceEngine.getInstance().getAppCode())
                && IMServiceEngine.getInstance().getAppCode().contains("guoguo");
    }
}
