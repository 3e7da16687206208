package ru.galrinia.pressurelog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import ru.galrinia.pressurelog.activities.Chart;

/**
 * Draws the upper and lower pressure lines over time. init() reads the data once, and the layout
 * waits for onSizeChanged because it needs the view's size.
 */
public class ChartView extends View {

  // max зн-е в таблице
  int maxValue = 0;
  // min зн-е в таблице
  int minValue = 0;
  // min зн-е сетки
  int minSetka = 0;
  // max зн-е сетки
  int maxSetka = 0;
  // на сколько отступать уровней от краев
  int marginValue = 0;
  // шаг сетки
  int deltaSetka = 0;
  /**
   * Epoch milliseconds. Rows arrive in ascending date order, so the first and last rows hold the
   * earliest and latest dates.
   */
  long minDate;
  long maxDate;
  long deltaDate;
  /**
   * Parallel arrays where index i is one record. They stay empty when the query returns no rows.
   */
  int upValues[] = new int[0];
  int downValues[] = new int[0];
  long dates[] = new long[0];
  LongDTConverter conv;
  int dateLabelCount;
  float width;
  float height;
  float axeMarginTop;
  float axeMarginLeft;
  float axeMarginRight;
  float axeMarginBottom;
  float coefValue;
  float coefDate;
  float delta;
  float datesX[];
  /**
   * data.touchI is the index of the selected record. Any value below 0 means no frame is shown.
   */
  Chart.Data data;
  DB db;
  Paint p;
  Paint pFont;
  Paint pFrame;
  Rect frameRect;
  int valueLabelCount;

  public ChartView(Context context, Chart.Data data) {
    super(context);
    this.data = data;
    init();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
    if (BuildConfig.DEBUG) Log.d("qwe", "width = "+width+", height = "+height);
    initSize();
  }

  void init() {

    frameRect = new Rect();
    // The left margin is set later in initSize, so only the top and right margins are fixed here.
    axeMarginTop = 30;
    axeMarginRight = 30;
    conv = new LongDTConverter();

    float sp = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    if (BuildConfig.DEBUG) Log.d("qwe", "sp = " + sp);

    p = new Paint();

    pFont = new Paint();
    pFont.setAntiAlias(true);
    pFont.setTextSize(sp);
    pFont.setColor(Color.BLACK);

    pFrame = new Paint();

    // читаем из бд
    db = new DB(getContext());
    db.open();
    Cursor c = null;
    int mode = Filters.getMode(getContext());
    switch (mode) {
      // все данные
      case Filters.MODE_ALL:
        c = db.getAllDataAsc();
        break;

      case Filters.MODE_TODAY:
      case Filters.MODE_WEEK:
      case Filters.MODE_TWO_WEEK:
      case Filters.MODE_MONTH:
        // These modes get their date range from Filters.calcDates, measured from now.
        Filters f = Filters.calcDates(mode, System.currentTimeMillis());
        c = db.getAllDataAsc(f.dateFrom, f.dateTo);
        break;

      // по датам
      case Filters.MODE_CHOOSE:
        c = db.getAllDataAsc(Filters.getDateFrom(getContext()), Filters.getDateTo(getContext()));
        break;

      default:
        break;
    }
    // An unknown mode falls back to all records.
    if (c == null) {
      c = db.getAllDataAsc();
    }

    if (c != null) {

      if (c.moveToFirst()) {
        int cnt = c.getCount();
        dates = new long[cnt];
        downValues = new int[cnt];
        upValues = new int[cnt];

        // Seeds the range from the first row. The grid then runs from the lowest lower value to
        // the highest upper value.
        maxValue = c.getInt(c.getColumnIndex(DB.COLUMN_UP));
        minValue = c.getInt(c.getColumnIndex(DB.COLUMN_DOWN));

        minDate = c.getLong(c.getColumnIndex(DB.COLUMN_DATETIME));

        do {
          int pos = c.getPosition();
          dates[pos] = c.getLong(c.getColumnIndex(DB.COLUMN_DATETIME));
          upValues[pos] = c.getInt(c.getColumnIndex(DB.COLUMN_UP));
          downValues[pos] = c.getInt(c.getColumnIndex(DB.COLUMN_DOWN));
          maxValue = Math.max(maxValue, upValues[pos]);
          minValue = Math.min(minValue, downValues[pos]);
        } while (c.moveToNext());

        maxDate = dates[cnt - 1];
      }

      c.close();
    }

    db.close();
    // A selection kept over a rotation may point past the rows read now, as the period moves on.
    if (data.touchI >= dates.length) {
      data.touchI = -1;
    }

    // Snaps the bottom down to a multiple of 10: a minimum of 72 becomes 70. initSize sets the top.
    minSetka = minValue / 10;
    minSetka *= 10;
  }

  void initSize() {
    // зн-ий по вертикали между сеткой
    int gridTens;
    // Allows about one value label per 50 px of height, kept between 2 and 8.
    valueLabelCount = (int) (height / 50 - 1);
    if (valueLabelCount > 8) {
      valueLabelCount = 8;
    }
    if (valueLabelCount < 2) {
      valueLabelCount = 2;
    }
    // Tens up to the data's top rounded up to a ten (141 gives 150, 140 stays 140), not to the last
    // top line; at least one, as a step of 0 (no rows, or every value 120) never ends onDraw's grid
    // loop.
    gridTens = Math.max(1, (maxValue + 9) / 10 - minSetka / 10);
    // The step is counted in tens and rounded up so the labels cover the whole range. Example:
    // 70..150 is 8 tens; with 5 labels the step is ceil(8/4) = 2, which is 20.
    deltaSetka = gridTens / (valueLabelCount - 1);
    if (gridTens % (valueLabelCount - 1) > 0) {
      deltaSetka++;
    }
    deltaSetka *= 10;
    // maxSetka is moved so the top line falls exactly on a step (70 + 20*4 = 150).
    maxSetka = minSetka + deltaSetka * (valueLabelCount - 1);
    String label;
    Rect bnd = new Rect();

    // ширина самого широкого зн-я на сетке Oy
    label = "300";
    pFont.getTextBounds(label, 0, label.length(), bnd);
    axeMarginLeft = bnd.width() + 10;

    Calendar c = Calendar.getInstance();
    // Formats a date with a two-digit day and month to measure how wide a date label can get.
    c.set(9999, Calendar.DECEMBER, 22);
    conv.setDateTime(c.getTimeInMillis());
    label = conv.getDateString();
    pFont.getTextBounds(label, 0, label.length(), bnd);

    // сколько дат макс влезет в поле рисования
    dateLabelCount = (int) ((width - axeMarginLeft - axeMarginRight) / bnd.width());
    // Halved so there is at least one label width of space between dates.
    dateLabelCount /= 2;

    delta = (width - axeMarginRight - axeMarginLeft) / (dateLabelCount + 1);
    deltaDate = (maxDate - minDate) / (dateLabelCount + 1);

    axeMarginBottom = bnd.height() + 30;

    coefValue = (height - axeMarginBottom - axeMarginTop)
        / (maxSetka - minSetka + marginValue * 2);
    // This divisor is 0 when there is one record or all records share the same time.
    coefDate = (width - axeMarginLeft - axeMarginRight)
        / (maxDate - minDate);
    datesX = getDatesX(dates);

    makeFrame();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int i;
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        // отображена рамка с данными и нажали в нее?
        if (data.touchI >= 0 && frameRect.contains((int) event.getX(), (int) event.getY())) {
          data.touchI = -1;
          invalidate();
          break;
        }
        // вне области?
        float touchX = event.getX();
        if (dates.length == 0 || touchX < datesX[0] || touchX > datesX[dates.length - 1]) {
          break;
        }
        int j = 0;
        for (i = 1; i < datesX.length; i++) {
          if (datesX[i] >= touchX) {
            j = i;
            break;
          }
        }
        // One reading, or all at one time, leaves every X NaN: no neighbours to choose from.
        if (j == 0) {
          break;
        }
        float touchXl = datesX[j - 1];
        float touchXr = datesX[j];
        // Picks the nearer neighbour; a tie goes to the left one.
        if (touchX - touchXl > touchXr - touchX) {
          data.touchI = j;
        } else {
          data.touchI = j - 1;
        }
        makeFrame();
        break;
    }
    // Returning true for every event, ACTION_DOWN included, is what lets ACTION_UP reach this
    // view.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    p.setAntiAlias(true);
    p.setStrokeWidth(2);
    p.setColor(Color.BLACK);

    p.setStrokeWidth(1);
    p.setColor(Color.GRAY);
    pFont.setTextAlign(Align.RIGHT);
    // сетка по Oy
    for (int y = minSetka; y <= maxSetka; y += deltaSetka) {
      canvas.drawLine(axeMarginLeft, convertY(y), width - axeMarginRight, convertY(y), p);
      canvas.drawText(y + "", axeMarginLeft - 3, convertY(y) + 8, pFont);
    }

    // надписи по Ox
    if (dateLabelCount > 0) {
      pFont.setTextAlign(Align.CENTER);
      for (int i = 1; i <= dateLabelCount; i++) {
        conv.setDateTime(minDate + deltaDate * i);
        canvas.drawText(conv.getDateString(), axeMarginLeft + delta * i,
            height - 10, pFont);
      }
    }

    // линия, если рамка
    if (data.touchI >= 0) {
      // The marker runs 10 px past the grid at both ends.
      canvas.drawLine(datesX[data.touchI], convertY(minSetka) + 10, datesX[data.touchI], convertY(maxSetka) - 10, p);
    }

    // графики давления
    p.setStrokeWidth(2);
    for (int i = 1; i < dates.length; i++) {
      float f[];
      // макс давление
      f = getValueLines(upValues, dates);
      p.setColor(Color.BLUE);
      canvas.drawLines(f, p);
      // мин давление
      f = getValueLines(downValues, dates);
      p.setColor(Color.GREEN);
      canvas.drawLines(f, p);
    }

    pFont.setTextAlign(Align.CENTER);
    // рамка с данными
    if (data.touchI >= 0) {
      pFrame.setStyle(Paint.Style.FILL);
      pFrame.setColor(Color.WHITE);
      canvas.drawRect(frameRect, pFrame);
      pFrame.setStyle(Paint.Style.STROKE);
      pFrame.setColor(Color.GRAY);
      canvas.drawRect(frameRect, pFrame);
      conv.setDateTime(dates[data.touchI]);
      canvas.drawText(conv.getDateString() + " " + conv.toString("HH:mm"),
          frameRect.centerX(), frameRect.top + frameRect.height() / 2 - 5, pFont);
      canvas.drawText(upValues[data.touchI] + "/" + downValues[data.touchI],
          frameRect.centerX(), frameRect.bottom - 10, pFont);
    }
  }

  void makeFrame() {
    if (data.touchI >= 0) {

      // размеры рамки
      conv.setDateTime(dates[data.touchI]);
      String label = conv.getDateString() + " " + conv.toString("HH:mm");
      pFont.getTextBounds(label, 0, label.length(), frameRect);
      // Centres the frame on the record's X and on the middle of its two values. It gets 10 px of
      // padding on the sides and 15 px plus one text height above and below, which leaves room for
      // two lines.
      frameRect.set((int) (datesX[data.touchI] - frameRect.width() / 2 - 10),
          (int) (convertY(downValues[data.touchI] +
              (upValues[data.touchI] - downValues[data.touchI]) / 2) - 15 - frameRect.height()),
          (int) (datesX[data.touchI] + frameRect.width() / 2 + 10),
          (int) (convertY(downValues[data.touchI] +
              (upValues[data.touchI] - downValues[data.touchI]) / 2) + 15 + frameRect.height()));

      // двигаем рамку в пределы экрана
      if (frameRect.left < axeMarginLeft) {
        frameRect.offset((int) (axeMarginLeft - frameRect.left), 0);
      }
      if (frameRect.right > width - axeMarginRight) {
        frameRect.offset((int) (width - axeMarginRight - frameRect.right), 0);
      }

      // makeFrame calls invalidate itself, and onTouchEvent relies on that to redraw.
      invalidate();
    }
  }

  float convertX(long l) {
    return axeMarginLeft + (l - minDate) * coefDate;
  }

  float convertY(int i) {
    // Screen Y grows downward, so higher values are subtracted from the bottom edge of the plot.
    return height - axeMarginBottom - (marginValue + i - minSetka) * coefValue;
  }

  // массив X для дат
  float[] getDatesX(long dates[]) {
    float f[] = new float[dates.length];
    for (int i = 0; i < dates.length; i++) {
      f[i] = convertX(dates[i]);
    }
    return f;
  }

  // массив координат для отрисовки графика ном. зн-ии
  float[] getValueLines(int values[], long dates[]) {
    // Canvas.drawLines takes four floats per segment (x0, y0, x1, y1). n values make n-1 segments,
    // so 5 records give 16 floats.
    float f[] = new float[(values.length - 1) * 4];
    int j = 0;
    for (int i = 1; i < values.length; i++) {
      f[j++] = convertX(dates[i - 1]);
      f[j++] = convertY(values[i - 1]);
      f[j++] = convertX(dates[i]);
      f[j++] = convertY(values[i]);
    }
    return f;
  }
}
