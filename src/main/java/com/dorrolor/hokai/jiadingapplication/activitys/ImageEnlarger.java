/*
 * Shows one image from the "url" extra full screen, lets the user drag it with one finger and
 * pinch-zoom it with two, and closes on a short tap. onCreate loads the bitmap through the shared
 * ImageLoader and hides the progress bar once loading completes. The touch listener keeps its own
 * matrices and mode between events and writes the resulting matrix to the ImageView on each event.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageEnlarger extends Activity {
	private ImageView imageView;
	private String url;
	private ImageLoader imageLoader;
	private ProgressBar loadBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_big);
		imageView = (ImageView) findViewById(R.id.imageBig_imageView);
		loadBar = (ProgressBar) findViewById(R.id.pb_load_local);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");// 获取传过来的图片的路径
		// Without a url nothing is loaded and the activity closes immediately.
		if (url != null) {// 如果url有数据，就加载
			imageLoader = ImageLoader.getInstance();
			imageView.setOnTouchListener(touchListener);

			imageLoader.loadImage(url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					Toast.makeText(ImageEnlarger.this, "图片下载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The bar is hidden on any completion, even when the bitmap is null; on
					// failure only a toast is shown.
					loadBar.setVisibility(View.GONE);// 图片加载完成，进度条消失
					if (loadedImage != null) {
						imageView.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

		}else{
			finish();//不然就结束
		}
	}


	protected void onDestroy() {
		super.onDestroy();
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// 定义手指开始触摸的坐标
		PointF startPoint = new PointF();
		// 用于实现矩阵变换的矩阵
		Matrix matrix = new Matrix();
		// 用于保存触摸开始时图片的矩阵
		Matrix currentMatrix = new Matrix();

		// 两点手指触摸时计算两点间的距离
		float startDis;
		// 两点触摸时计算两点的中点
		PointF midPoint;
		// DRAG : 拖拽模式， ZOOM ： 变化模式
		// NONE：空闲模式
		private final static int MODE_DRAG = 1;
		private final static int MODE_ZOOM = 2;
		// 0 is the idle mode; moves in this mode change nothing.
		private int mode = 0;
		// 计算时间
		private long startTime;
		private long endTime;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startTime = System.currentTimeMillis();
				mode = MODE_DRAG;
				currentMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_ZOOM;
				startDis = distance(event);
				// Distances of 10 px or less are ignored, so midPoint and the base matrix are only
				// taken when the fingers are far enough apart to give a usable ratio.
				if (startDis > 10f) {
					midPoint = mid(event);
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				 if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				// 缩放模式
				} else if (mode == MODE_ZOOM) {
					float endPoint = distance(event);
					// 减少误差
					if (endPoint > 10f) {
						// Scale is the ratio of the current finger distance to the starting one:
						// fingers starting 200 px apart and now 300 px apart give 1.5, applied
						// around the starting midpoint.
						float scale = endPoint / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				endTime = System.currentTimeMillis();
				mode = 0;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			}
			// endTime is set only on ACTION_UP, so during a new gesture it still holds the
			// previous release and time is negative; only the ACTION_UP event itself can give a
			// small positive value.
			long time = endTime - startTime;
			Log.i("success", " time:  " + time);

			// For example, a press and release 80 ms apart with one finger closes the screen; a
			// 150 ms press or any multi-finger event does not.
			if (event.getPointerCount() == 1 && time >0 && time < 100) {
				//如果只有一根手指，并且手指触摸的时间在(0,100)毫秒之间，那么finish调Activity
				ImageEnlarger.this.finish();
				return true;
			}

			// 应用变换矩阵
			imageView.setImageMatrix(matrix);

			return true;
		}

		// 计算两点之间的距离
		private float distance(MotionEvent event) {
			// Uses pointers 0 and 1 only, so with three fingers the third is ignored.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		private PointF mid(MotionEvent event) {
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}

	};
	
	
}
