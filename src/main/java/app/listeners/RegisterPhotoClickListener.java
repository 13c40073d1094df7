package app.listeners;

import android.view.View;

import com.evvirio.vikiroom.login.RegisterAddPhoto;

import models.StandardPhoto;
import com.github.dhaval2404.imagepicker.ImagePicker;

public final class RegisterPhotoClickListener implements View.OnClickListener {
   public final RegisterAddPhoto photoActivity;

   public RegisterPhotoClickListener(RegisterAddPhoto var1) {
      this.photoActivity = var1;
   }

   public final void onClick(View var1) {
      final StandardPhoto var2 = RegisterAddPhoto.selectedPhoto;
      RegisterAddPhoto var3 = this.photoActivity;
      // Crop and size limits for the picked photo, then launch with request code 10
      // Crop ratio 768:1024 (3:4) matches the maximum output size, and files are capped at 262144
      // bytes (256 KiB).
      // The result comes back to the activity under request code 10.
      ImagePicker.with(var3).crop(768.0F, 1024.0F).compress(256).maxResultSize(768, 1024).start(10);
   }
}
