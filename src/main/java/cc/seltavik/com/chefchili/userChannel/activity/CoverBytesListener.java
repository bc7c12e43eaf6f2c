/*
 * Receives the JPEG bytes that decodeSampledBitmapFromUri makes for a cover picked from the
 * library and uploads them to storagePath. The upload result goes to CoverUploadListener, which
 * reads this object's activity, fileName and repostStatus.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import listeners.ImageBytesCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

class CoverBytesListener implements ImageBytesCallback {
    final ActivityEditChannelProfile activity;
    final String storagePath;
    final String fileName;
    final boolean repostStatus;
     CoverBytesListener(ActivityEditChannelProfile activity, String storagePath, String fileName, boolean repostStatus) {
this.activity = activity;
this.storagePath = storagePath;
this.fileName = fileName;
this.repostStatus = repostStatus;
}
    /**
     * The progress dialog stays open here; the listeners further down the chain close it.
     */
    @Override
    public void onImageBytes(byte[] compressedData) {
        FirestoreDataHelper.uploadImageBytes(GlobalApplication.getFirebaseStorage(), storagePath, compressedData, new CoverUploadListener(this));
    }
}
