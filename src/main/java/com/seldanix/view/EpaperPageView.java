/*
 * Shows one newspaper page image with tappable article hotspots. Each layout pass records the view
 * size and calls loadLayout, which reads the page's areas from ModelDao by layoutId or, if none
 * are stored, fetches them once over the network and receives them in onResult. buildHotspots maps
 * each area's percentage coordinates into view pixels with the same fit scale and centering
 * offsets as the displayed image, and builds one hit polygon per area. A short tap inside a
 * polygon sets selectedIndex and draws a highlight, and 300 ms later PageClickHandler opens the
 * article and clears the selection.
 */
package com.seldanix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.geometry.HitPoint;
import com.seldanix.geometry.PolygonBuilder;
import com.seldanix.geometry.PolygonChecker;
import com.seldanix.db.ModelDao;
import com.seldanix.model.PageArea;
import com.seldanix.mobilely.R;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("deprecation")
public class EpaperPageView extends ImageView implements JsonResultCallback {

	/**
	 * Page, paper and date identify the page in the network layout request; the image size is the
	 * page image's own size, which the caller sets before layout.
	 */
	private int pageId;
	private int paperId;
	private String paperDate;
	private int pageImgWidth;
	private int pageImgHeight;

	/**
	 * Key passed to ModelDao to look up stored hotspot areas.
	 */
	private int layoutId;
	/**
	 * Set by a tap on a hotspot and cleared by drawHighlight, so the highlight lasts for a single
	 * draw pass.
	 */
	private boolean highlighted;
	private long pressDownTime;
	private long pressUpTime;
	private PointF touchDown = new PointF();
	private float matrixValues[] = new float[9];
	/**
	 * PageArea list; index i here matches index i in hitAreas, and PageClickHandler reads it by
	 * selectedIndex.
	 */
	ArrayList hotspots;
	/**
	 * One PolygonChecker per hotspot, built in buildHotspots and tested in onTouchEvent.
	 */
	private ArrayList hitAreas;
	private ArrayList hotspotPaths;
	/**
	 * -1 means nothing is selected; while a selection is set, further taps are ignored until
	 * PageClickHandler resets it.
	 */
	int selectedIndex = -1; // 选中的热区区域
	/**
	 * Fit scale and centering offsets from computeScale; every hotspot coordinate is converted
	 * with them.
	 */
	private float scale;
	private float offsetX;
	private float offsetY;
	/**
	 * getWidth and getHeight are 0 while the view is being constructed; onLayout refreshes both
	 * before any hotspot is built.
	 */
	private int viewWidth = this.getWidth();
	private int viewHeight = this.getHeight();

	private PageClickHandler clickHandler = new PageClickHandler(this);
	/**
	 * Non-null once the request has started, which stops later layout passes from sending it
	 * again.
	 */
	private HttpRequestTask layoutTask;

	public EpaperPageView(Context context) {
		super(context);
		initViews();

	}

	/**
	 * 绘制高亮区域
	 */
	private void drawHighlight(Canvas canvas, int selectedIndex) {
		// A negative index draws nothing, but the flag is still cleared below.
		if (selectedIndex > -1) {
			Paint p = new Paint();
			// 去锯齿
			p.setAntiAlias(true);
			p.setStrokeWidth(2);
			p.setStyle(Paint.Style.FILL);
			// An alpha below 0xFF gives a translucent fill, so the page stays visible under the
			// highlight.
			p.setColor(0x50333333);
			canvas.drawPath(buildPath(selectedIndex), p);
		}
		// Because the flag is cleared here, the next invalidate (from PageClickHandler) redraws
		// the page without the highlight.
		highlighted = false;
	}

	private void initViews() {
		hotspots = new ArrayList();
		hitAreas = new ArrayList();
		hotspotPaths = new ArrayList();
		setBackgroundColor(getContext().getResources().getColor(R.color.white));
	}

	/**
	 * 根据显示图片时，缩放的比例计算Canvas的偏移量
	 */
	private void computeScale() {
		int imgWidth = pageImgWidth;
		int imgHeight = pageImgHeight;
		int screenWidth = viewWidth;
		int screenHeight = viewHeight;

		// Example: a 1000x2000 image in a 500x800 view gives wScale 0.5, hScale 0.4 and scale 0.4;
		// the image is drawn at 400x800, so offsetX = |400-500|/2 = 50 and offsetY = 0.
		float wScale = (float) screenWidth / imgWidth;
		float hScale = (float) screenHeight / imgHeight;
		// 需要确保缩放不失真
		float targetScale = wScale > hScale ? hScale : wScale;
		// 因为图片居中显示,所以屏幕需要偏移
		float offsetX = Math.abs((imgWidth * targetScale - screenWidth) / 2);
		float offsetY = Math.abs((imgHeight * targetScale - screenHeight) / 2);
		scale = targetScale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * 根据热区坐标，生成路径
	 */
	private void buildHotspots() {
		int imgWidth = pageImgWidth;
		int imgHeight = pageImgHeight;
		// Both lists are cleared so that a repeated call, such as the one after a network result,
		// rebuilds them instead of appending.
		hotspotPaths.clear();
		hitAreas.clear();
		// computeScale must run before the loop because every point below uses scale and the
		// offsets.
		computeScale();
		for (int index = 0, len = hotspots.size(); index < len; index++) {
			PageArea pageArea = (PageArea) hotspots.get(index);
			// Vertex strings are separated by "#"; each is "x,y" in percent of the image size with
			// an optional "%" sign. A malformed vertex makes the split index or Float.valueOf
			// throw.
			String[] encCoords = pageArea.getCoords().split("#");
			PolygonBuilder builder = PolygonChecker.builder();
			for (int i = 0; i < encCoords.length; i++) {
				Path path = new Path();
				String coord = encCoords[i];
				float x = Float.valueOf(coord.split(",")[0].replace("%", ""));
				float y = Float.valueOf(coord.split(",")[1].replace("%", ""));
				// Example: "25%,50%" with the 1000x2000 image above gives realX = 0.25*1000*0.4+50
				// = 150 and realY = 0.5*2000*0.4+0 = 400.
				float realX = x / 100 * imgWidth * scale + offsetX;
				float realY = y / 100 * imgHeight * scale + offsetY;
				if (i == 0) {
					path.moveTo(realX, realY);
				} else {
					path.lineTo(realX, realY);
				}
				if (i == encCoords.length - 1) {
					path.close();
				}
				hotspotPaths.add(path);
				builder.addPoint(new HitPoint(realX, realY));
			}
			// Added at the hotspot's own index, so hitAreas lines up with hotspots.
			hitAreas.add(builder.build());
		}
	}

	/**
	 * Rebuilds one hotspot's outline from its coordinate string with the same mapping as
	 * buildHotspots; with no hotspots it returns an empty path.
	 */
	private Path buildPath(int selectedIndex) {
		Path path = new Path();
		int imgWidth = pageImgWidth;
		int imgHeight = pageImgHeight;
		if (hotspots.size() != 0) {
			PageArea pageArea = (PageArea) hotspots.get(selectedIndex);
			String[] encCoords = pageArea.getCoords().split("#");
			for (int i = 0; i < encCoords.length; i++) {
				String coord = encCoords[i];
				float x = Float.valueOf(coord.split(",")[0].replace("%", ""));
				float y = Float.valueOf(coord.split(",")[1].replace("%", ""));
				float realX = x / 100 * imgWidth * scale + offsetX;
				float realY = y / 100 * imgHeight * scale + offsetY;
				if (i == 0) {
					path.moveTo(realX, realY);
				} else {
					path.lineTo(realX, realY);
				}
				if (i == encCoords.length - 1) {
					path.close();
				}
			}
		}
		return path;
	}

	/**
	 * 加载版面热区信息
	 */
	public void loadLayout() {
		// The DAO is read on every call, and stored areas win whenever they exist.
		hotspots = ModelDao.getInstance(getContext()).getPageAreas(layoutId);
		if (hotspots != null && hotspots.size() != 0) {
			buildHotspots();
			return;
		}
		// The network fallback starts at most once per view, and its answer arrives in onResult.
		if (layoutTask == null) {
			String[] params = { String.valueOf(paperId), paperDate,
					String.valueOf(pageId) };
			layoutTask = new HttpRequestTask(getContext(),
					"https://shouji.epaper.example/paper/service/getLayout/", params,
					this);
			layoutTask.execute();
		}
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			// A null response or any result other than "success" shows the no-data toast;
			// exceptions from parsing or building are caught and only printed.
			if (json != null && json.getString("result").equals("success")) {
				hotspots = PageArea.parseAreaMaps(json.getJSONObject("data"),
						getContext());
				buildHotspots();
			} else{
				Toast.makeText(getContext(),"暂无点击数据", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public int getLayoutId() {
		return layoutId;
	}

	public int getPageId() {
		return pageId;
	}

	public int getPageImgHeight() {
		return pageImgHeight;
	}

	public int getPageImgWidth() {
		return pageImgWidth;
	}

	public String getPaperDate() {
		return paperDate;
	}

	public int getPaperId() {
		return paperId;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		// Copies the current image matrix into matrixValues on each draw.
		getImageMatrix().getValues(matrixValues);
		if (highlighted) {
			drawHighlight(canvas, selectedIndex);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The sizes are read here because they are 0 before layout; loadLayout then maps the
		// hotspots with them.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		loadLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("FloatMath")
	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer-index bits, so multi-touch variants match the same cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressDownTime = System.currentTimeMillis();
			float x = event.getX();
			float y = event.getY();
			touchDown.set(x, y);
			break;
		case MotionEvent.ACTION_UP:
			pressUpTime = System.currentTimeMillis();
			float moveX = event.getX(0) - touchDown.x;
			float moveY = event.getY(0) - touchDown.y;
			// 计算两点之间的距离
			float distance = FloatMath.sqrt(moveX * moveX + moveY * moveY);
			// 当用手点击图
			if (pressUpTime - pressDownTime < 300 && distance < 30) {
				performClick();
				// Only runs when no selection is pending, so a second tap before the delayed open
				// is ignored.
				if (this.selectedIndex == -1) {
					HitPoint touchPoint = new HitPoint(event.getX(0),
							event.getY(0));

					for (int index = 0, len = hitAreas.size(); index < len; index++) {
						@SuppressWarnings("rawtypes")
						PolygonChecker checker = (PolygonChecker) hitAreas
								.get(index);
						// The loop does not stop on a match: with overlapping polygons the last
						// match wins, and each match posts another delayed message.
						if (checker.contains(touchPoint)) {
							this.selectedIndex = index;
							highlighted = true;
							invalidate();
							// The 300 ms delay gives the highlight a draw pass before the article
							// opens.
							clickHandler.sendEmptyMessageDelayed(2, 300);
						}
					}

				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}

		// Returning true for every action, including down, keeps the later up event coming to this
		// view.
		return true; // indicate event was handled
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setPageImgHeight(int pageImgHeight) {
		this.pageImgHeight = pageImgHeight;
	}

	public void setPageImgWidth(int pageImgWidth) {
		this.pageImgWidth = pageImgWidth;
	}

	public void setPaperDate(String paperDate) {
		this.paperDate = paperDate;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

}
