package app.listeners;

import android.view.View;

import com.evvirio.vikiroom.login.RegisterAddPhoto;

import models.StandardPhoto;
import app.photopicker.PhotoPickerBuilder;

public final class RegisterPhotoClickListener implements View.OnClickListener {
   public final RegisterAddPhoto photoActivity;

   public RegisterPhotoClickListener(RegisterAddPhoto var1) {
      this.photoActivity = var1;
   }

   public final void onClick(View var1) {
      final StandardPhoto var2 = RegisterAddPhoto.selectedPhoto;
      RegisterAddPhoto var3 = this.photoActivity;
      // Crop and size limits for the picked photo, then launch with request code 10
      PhotoPickerBuilder var4 = new PhotoPickerBuilder(var3);
      // Crop ratio 768:1024 (3:4) matches the maximum output size, and files are capped at 262144
      // bytes (256 KiB).
      var4.cropX = 768.0F;
      var4.cropY = 1024.0F;
      var4.cropEnabled = true;
      var4.maxSize = 262144L;
      var4.maxWidth = 768;
      var4.maxHeight = 1024;
      // The result comes back to the activity under request code 10.
      var4.start(10);
   }
}
