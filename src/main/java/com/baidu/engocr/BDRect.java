/*
 * Holds a rectangle in pixel coordinates and applies it to a row-major image stored as a flat int
 * array, where pixel (x, y) sits at index y * imgWidth + x. drawRect writes the border into the
 * array in place, subImage copies the covered pixels out, and adjustWidthPerHeight narrows a
 * rectangle that is too wide for a given width-to-height ratio.
 */
package com.baidu.engocr;

public class BDRect {
    int x;
    int y;
    int width;
    int height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void drawRect(int[] arrayColor, int imgHeight, int imgWidth) {
        // Width and height are clipped so the rectangle stops at the right and bottom image edges;
        // x and y are not clamped, so they must already lie inside the image.
        int width = (this.x + this.width > imgWidth) ? imgWidth - this.x : this.width;
        int height = (this.y + this.height > imgHeight) ? imgHeight - this.y : this.height;
        int i;
        for (i = 0; i < width; i++) {
            arrayColor[imgWidth * this.y + this.x + i] = -65536;
            arrayColor[imgWidth * (this.y + height - 1) + this.x + i] = -65536;
        }
        for (i = 0; i < height; i++) {
            arrayColor[imgWidth * (this.y + i) + this.x] = -65536;
            arrayColor[imgWidth * (this.y + i) + this.x + width - 1] = -65536;
        }
    }

    /**
     * Copies row by row into a new width*height array, then writes the clipped size back into this
     * rectangle so getWidth and getHeight describe the returned array; for example x=90 and
     * width=20 on a 100-wide image give width 10.
     */
    public int[] subImage(int[] arrayColor, int imgHeight, int imgWidth) {
        int width = (this.x + this.width > imgWidth) ? imgWidth - this.x : this.width;
        int height = (this.y + this.height > imgHeight) ? imgHeight - this.y : this.height;
        int[] subColor = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                subColor[i * width + j] = arrayColor[(this.y + i) * imgWidth + (this.x + j)];
            }
        }
        this.width = width;
        this.height = height;
        return subColor;
    }

    public void adjustWidthPerHeight(int imgHeight, int imgWidth, float widthPerHeight) {
        if (this.width <= 0 || this.height <= 0) {
            return;
        }
        // The ratio is computed in floating point, so a 105x10 rectangle compares as 10.5.
        if (((float) this.width) / this.height > widthPerHeight) {
            // Example: height 10 and ratio 10.0 give newWidth 100, so on a 200-wide image the
            // centred span is left=50, right=150.
            int newWidth = (int) (((float) this.height) * widthPerHeight);
            int left = (imgWidth / 2) - (newWidth / 2);
            int right = (imgWidth / 2) + (newWidth / 2);
            // When the rectangle is at least as wide as the image, its left edge becomes the
            // larger of x and the centred left; otherwise its right edge becomes the smaller of
            // its old right edge and the centred right, and x is set newWidth before that.
            if (imgWidth / 2 <= this.width / 2) {
                if (this.x > left) {
                    left = this.x;
                }
                this.x = left;
            } else {
                if (this.x + this.width < right) {
                    right = this.x + this.width;
                }
                this.x = right - newWidth;
            }
            this.width = newWidth;
        }
    }
}
