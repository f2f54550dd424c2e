/*
 * Encodes text as a QR code bitmap with ZXing and shows it in a dialog. showQRCodeDialog inflates
 * the layout and draws a 200dp code into its image view. Once the dialog is shown it sets the
 * window width to 280dp, and it reports show and cancel through the optional callback. The dialog
 * is returned so the caller can dismiss it later; a dismiss does not trigger onCancel.
 */
package com.lorvera.rhsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvera.rhsdk.pay.R;

public class QRCodeUtil {

    /**
     * 生成二维码Bitmap
     * @param content 二维码内容
     * @param size    二维码大小(宽度和高度，像素)
     * @return 二维码Bitmap
     */
    public static Bitmap generateQRCode(String content, int size) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // Asking for size by size makes the matrix match the bitmap's dimensions, so the loops
            // below can index both with the same i and j.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size);
            // RGB_565 has no alpha channel, which is all a pure black and white image needs.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    // Each module is written one pixel at a time. A 200dp code at density 3 is 600
                    // by 600 pixels, which is 360,000 setPixel calls.
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 显示二维码弹窗
     *
     * @param context 上下文
     * @param qrContent 二维码内容
     * @param callback 弹窗状态回调
     */
    public static Dialog showQRCodeDialog(Context context, String qrContent, final DialogStateCallback callback) {
        // 创建弹窗
        final Dialog dialog = new Dialog(context, R.style.qrDialogAnimation);
        // 加载布局文件
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code, null);
        dialog.setContentView(dialogView);
        // The back key and outside touches cannot close the dialog, so the cancel button is the
        // only path that fires onCancel.
        dialog.setCancelable(false);

        // 初始化控件
        ImageView ivQRCode = dialogView.findViewById(R.id.iv_qr_code);
        TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);

        // 生成二维码
        Bitmap qrCodeBitmap = generateQRCode(qrContent, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                        context.getResources().getDisplayMetrics()));
        // If encoding failed, the image view keeps whatever the layout gave it and the dialog
        // still shows.
        if (qrCodeBitmap != null) {
            ivQRCode.setImageBitmap(qrCodeBitmap);
        }

        // 设置取消按钮点击事件
        btnCancel.setOnClickListener(v -> dialog.cancel());

        // 设置弹窗显示监听，调整大小
        dialog.setOnShowListener(dialogInterface -> {
            // 设置弹窗宽度为280dp，将dp转换为像素（适配不同屏幕密度）
            int widthPixels = (int) (280 * context.getResources().getDisplayMetrics().density + 0.5f);
            if (dialog.getWindow() != null) {
                Window window = dialog.getWindow();
                window.setLayout(widthPixels, WindowManager.LayoutParams.WRAP_CONTENT); // 高度自适应内容
                window.setGravity(Gravity.CENTER); // 居中显示
                window.setWindowAnimations(R.style.qrDialogAnimation); // 应用动画

            }

            // 显示弹窗回调
            if (callback != null) {
                callback.onShow();
            }
        });

        // 设置弹窗取消监听（用户主动取消）
        dialog.setOnCancelListener(dialogInterface -> {
            if (callback != null) {
                callback.onCancel();
            }
        });

        // 显示弹窗
        dialog.show();
        return dialog; // 返回dialog引用
    }
    /**
     * 弹窗状态回调接口
     */
    public interface DialogStateCallback {
        void onShow();    // 弹窗显示回调

        void onCancel();  // 弹窗取消回调
    }

}
