// Stand-in for Epic Fight's OpenMatrix4f: a 4x4 float matrix (m<column><row>, translation in m30..m32).
package yesman.epicfight.api.utils.math;

public class OpenMatrix4f {
    public float m00 = 1, m01, m02, m03;
    public float m10, m11 = 1, m12, m13;
    public float m20, m21, m22 = 1, m23;
    public float m30, m31, m32, m33 = 1;

    public static OpenMatrix4f createTranslation(float x, float y, float z) {
        OpenMatrix4f m = new OpenMatrix4f();
        m.m30 = x;
        m.m31 = y;
        m.m32 = z;
        return m;
    }

    private float[] toArray() {
        return new float[] {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33};
    }

    private static OpenMatrix4f of(float[] a) {
        OpenMatrix4f m = new OpenMatrix4f();
        m.m00 = a[0]; m.m01 = a[1]; m.m02 = a[2]; m.m03 = a[3];
        m.m10 = a[4]; m.m11 = a[5]; m.m12 = a[6]; m.m13 = a[7];
        m.m20 = a[8]; m.m21 = a[9]; m.m22 = a[10]; m.m23 = a[11];
        m.m30 = a[12]; m.m31 = a[13]; m.m32 = a[14]; m.m33 = a[15];
        return m;
    }

    /** left * right: the right transform applied first, then the left one. */
    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right) {
        float[] l = left.toArray(), r = right.toArray(), out = new float[16];
        for (int c = 0; c < 4; c++) {
            for (int row = 0; row < 4; row++) {
                float s = 0;
                for (int k = 0; k < 4; k++) s += l[k * 4 + row] * r[c * 4 + k];
                out[c * 4 + row] = s;
            }
        }
        return of(out);
    }
}
