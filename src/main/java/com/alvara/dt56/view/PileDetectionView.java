/*
 * Declares nothing beyond Base_View, so implementing it adds no obligations of its own.
 */
package com.alvara.dt56.view;

import com.alvara.dt56.base.Base_View;

public interface PileDetectionView extends Base_View{
}
