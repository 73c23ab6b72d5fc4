/*
 * Reads, writes and deletes text files inside a "test" folder under the app's internal files
 * directory, for H5 and Weex callers. Every operation resolves the caller's relative path through
 * getFileFromPath. getFileFromPath rejects any path whose canonical form leaves that folder and
 * calls checkAndCreatePath before handing back the file. Commons IO then does the actual read,
 * write or delete. Failures are reported as 1006 with the exception message, and an empty H5 path
 * as 1004.
 */
package com.milavan.one.hybrid.common.module;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.utils.FileUtil;
import org.apache.commons.io.FileUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCFile extends BaseCNCHybridModule {
    private final String ACTION_WRITEFILE = "writeFile";
    private final String ACTION_READFILE = "readFile";
    private final String ACTION_DELETEFILE = "deleteFile";

    /**
     * Returns null for an empty path. Otherwise it compares canonical paths: "notes/a.txt"
     * resolves to <files>/test/notes/a.txt and passes, while "../x" resolves to <files>/x and
     * throws. The separator appended to the base also rejects siblings, since "../test2/a" gives
     * <files>/test2/a, which does not start with "<files>/test/".
     */
    private File getFileFromPath(String relativePath) throws IOException {
        if (TextUtils.isEmpty(relativePath)) return null;
        String prefix = "/test/" + relativePath;
        File baseDir = new File(getActivity().getFilesDir().getAbsolutePath() + "/test");
        File filePath = new File(getActivity().getFilesDir().getAbsolutePath() + prefix);
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if (!filePath.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("invalid relativePath: " + relativePath);
        }
        // Runs only after the containment check passes, so nothing is created for a rejected path.
        FileUtil.checkAndCreatePath(getActivity(), prefix, true);
        return filePath;
    }

    @JSMethod
    public void deleteFile(String relativePath, JSCallback callback) {
        try {
            // For an empty path getFileFromPath returns null, and the exists() call fails on it,
            // which the catch reports as 1006.
            File targetFile = getFileFromPath(relativePath);
            // A file that is already missing still reports success. forceDelete also removes a
            // directory together with its contents.
            if (targetFile.exists()) {
                FileUtils.forceDelete(targetFile);
            }
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            sendResultToWeex(callback, HybridResponse.newFailResponse(1006, "deleteFile fail:" + e.getMessage()));
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_WRITEFILE);
        actions.add(ACTION_READFILE);
        actions.add(ACTION_DELETEFILE);
        return actions;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext context) {
        // The path is checked before the switch, so every action, including unknown ones, needs a
        // non-empty relativePath.
        String relativePath = getStringFromH5Data(event, "relativePath");
        if (TextUtils.isEmpty(relativePath)) {
            sendResultToH5(context, HybridResponse.newFailResponse(1004, "relativePath is empty!"));
            return true;
        }
        try {
            String content;
            File targetFile;
            switch (getH5Method(event)) {
                case ACTION_WRITEFILE:
                    content = getStringFromH5Data(event, "content");
                    targetFile = getFileFromPath(relativePath);
                    // Overwrites any existing content, using the platform default charset.
                    FileUtils.write(targetFile,content);
                    sendResultToH5(context, HybridResponse.newSuccessResponse());
                    return true;
                case ACTION_READFILE:
                    targetFile = getFileFromPath(relativePath);
                    sendResultToH5(context, HybridResponse.newSuccessResponse(FileUtils.readFileToString(targetFile)));
                    return true;
                case ACTION_DELETEFILE:
                    targetFile = getFileFromPath(relativePath);
                    if (targetFile.exists()) {
                        FileUtils.forceDelete(targetFile);
                    }
                    sendResultToH5(context, HybridResponse.newSuccessResponse());
                    return true;
            }
        } catch (IOException e) {
            sendResultToH5(context, HybridResponse.newFailResponse(1006, getH5Method(event) + " fail:" + e.getMessage()));
        }
        // An unknown method with a non-empty path ends here as handled, without a result.
        return true;
    }

    @JSMethod
    public void readFile(String relativePath, JSCallback callback) {
        try {
            File targetFile = getFileFromPath(relativePath);
            // A missing file makes readFileToString throw, which is reported as 1006 with its
            // message.
            sendResultToWeex(callback, HybridResponse.newSuccessResponse(FileUtils.readFileToString(targetFile)));
        } catch (Exception e) {
            sendResultToWeex(callback, HybridResponse.newFailResponse(1006, "readFile fail:" + e.getMessage()));
        }
    }

    @JSMethod
    public void writeFile(String relativePath, String content, JSCallback callback) {
        try {
            File targetFile = getFileFromPath(relativePath);
            FileUtils.write(targetFile, content);
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            sendResultToWeex(callback, HybridResponse.newFailResponse(1006, "writeFile fail:" + e.getMessage()));
        }
    }
}
