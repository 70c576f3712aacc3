/*
 * Starts the picture source the user picked in the attachment dialog. It starts the gallery picker
 * or the camera for a result, and MessagePostageActivity.onActivityResult handles that result. The
 * request codes used here, 1 for gallery and 0 for camera, must match the cases there.
 */
package com.cyvotia.app367219.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements DialogInterface.OnClickListener {
    private MessagePostageActivity activity;
    private CharSequence[] items;
    private String galleryItem;

    AttachmentChoiceListener(MessagePostageActivity activity, CharSequence[] items, String galleryItem) {
        this.activity = activity;
        this.items = items;
        this.galleryItem = galleryItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Items are told apart by their text, so any choice other than the gallery string is taken
        // as the camera.
        if (items[which].equals(galleryItem)) {
            final Intent fromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            activity.startActivityForResult(fromGallery, 1);
        } else {
            final Intent fromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its photo to the activity's fixed cameraPictureFile, which
            // onActivityResult later takes as the attachment without reading the returned data.
            fromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraPictureFile));

            activity.startActivityForResult(fromCamera, 0);
        }
    }
}
