// Stand-in for Blaze3D's PoseStack: only named in a mixin descriptor; holds nothing.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
