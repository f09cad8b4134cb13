/*
 * Builds the geometry for drawing one texture across the whole viewport: four corner vertices,
 * matching texture coordinates, and an index list that splits the quad into two triangles. onInit
 * stores the size and copies each array into a direct, native-order buffer rewound to position 0.
 * onDraw and onDestroy are empty here, so a subclass that renders must override them and needs
 * onInit to have run first.
 */
package io.privobex.android.sdk.streaming;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BaseImageFilter {
    public static final int COORDS_PER_VERTEX = 2;
    public static final int TEXTURE_COORDS_PER_VERTEX = 2;

    /**
     * Two triangles, 0-1-2 and 0-2-3, share the diagonal from vertex 0 to vertex 2 and together
     * cover the quad.
     */
    public static final short[] INDICES = {0, 1, 2, 0, 2, 3};
    public static final float SHAPE_COORDINATES[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f
    };
    public static float TEXTURE_COORDINATES[] = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };

    public ShortBuffer mIndicesOrder;
    public FloatBuffer mShapeCoordinate;
    public FloatBuffer mTextureCoordinate;

    public int mWidth;
    public int mHeight;

    public void onInit(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;

        // Byte size is element count times bits over 8: 6 × 16 / 8 = 12 bytes here, and 8 × 32 / 8
        // = 32 bytes for each float buffer below.
        ShortBuffer indices = ByteBuffer.allocateDirect(INDICES.length * Short.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        indices.put(INDICES);
        ((Buffer) indices).position(0);
        mIndicesOrder = indices;

        FloatBuffer shapeCoordinate = ByteBuffer.allocateDirect(SHAPE_COORDINATES.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        shapeCoordinate.put(SHAPE_COORDINATES);
        ((Buffer) shapeCoordinate).position(0);
        mShapeCoordinate = shapeCoordinate;

        FloatBuffer textureCoordinate = ByteBuffer.allocateDirect(TEXTURE_COORDINATES.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCoordinate.put(TEXTURE_COORDINATES);
        ((Buffer) textureCoordinate).position(0);
        mTextureCoordinate = textureCoordinate;
    }

    public void onDraw(int psProgram, int textureId) {

    }

    public void onDestroy() {

    }
}
