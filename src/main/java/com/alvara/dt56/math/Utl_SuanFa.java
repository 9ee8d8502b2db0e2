/*
 * Static signal-processing helpers for sampled waveform arrays. They cover least-squares line
 * removal, ramp-based drift removal, windowed-sinc FIR design and filtering, differencing and
 * running sums, exponential and linear gain ramps, an offset ramp, moving-average smoothing, a
 * drawing-range calculation and a search for a negative peak. FIR filtering passes through the
 * static array m_dWFh in order: LowFilter sizes it, filterFirWin fills it with coefficients, and
 * Filter convolves the signal with it. Several methods change the passed array in place and return
 * it. JiaSuDuRemoveDC(int[]), V2Va, Va2V and waveSmooth build new arrays instead.
 */
package com.alvara.dt56.math;

import android.util.Log;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.utils.Utl_Common;

import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;

public class Utl_SuanFa {
    /**
     * Coefficient array shared by filterFirWin and Filter. It starts with 51 entries and LowFilter
     * replaces it with one sized to the tap count, so a direct call to filterFirWin needs nWFilter
     * + 1 to fit the current length.
     */
    private static double[] m_dWFh = new double[51];

    /**
     * Fits a degree-1 least-squares line, with the sample index as x, and subtracts it to remove
     * both offset and linear drift; coef[0] is the intercept and coef[1] the slope. Example: [1,
     * 3, 5] fits 1 + 2i, giving [0, 0, 0]. The input is untouched and a new array is returned.
     */
    public static float[] JiaSuDuRemoveDC(int[] iAbuf) {
        WeightedObservedPoints obs = new WeightedObservedPoints();

        for (int i = 0; i < iAbuf.length; i++) {
            obs.add(i, (float) iAbuf[i]);
        }
        PolynomialCurveFitter fitter = PolynomialCurveFitter.create(1);
        double[] coef = fitter.fit(obs.toList());
        float fAbuf[] = new float[iAbuf.length];
        for (int i = 0; i < fAbuf.length; i++) {
            fAbuf[i] = (float) ((float) iAbuf[i] - (coef[1] * i + coef[0]));
        }

        return fAbuf;
    }

    /**
     * Same line removal for float data, but the result overwrites fAbuf.
     */
    public static float[] JiaSuDuRemoveDC(float[] fAbuf) {
        WeightedObservedPoints obs = new WeightedObservedPoints();

        for (int i = 0; i < fAbuf.length; i++) {
            obs.add(i, fAbuf[i]);
        }
        PolynomialCurveFitter fitter = PolynomialCurveFitter.create(1);
        double[] coef = fitter.fit(obs.toList());
        for (int i = 0; i < fAbuf.length; i++) {
            fAbuf[i] = (float) (fAbuf[i] - (coef[1] * i + coef[0]));
        }

        return fAbuf;
    }

    /*******************************************************************************
     * @函数名称: SuDuRemoveDC
     * @函数类型: public
     * @函数参数: float[] fVbuf, int nStartPos, int nEndPos
     * @函数返回: float[] 返回偏移后的速度波形
     * @功能说明: 消除波形中频率较小的偏移部分
     * @备注    : 消除零漂
     *******************************************************************************/
    public static float[] SuDuRemoveDC(float[] fVbuf, int nStartPos, int nEndPos) {

        // The range is clamped to the array, and a span under 10 samples leaves the data
        // unchanged.
        if (nStartPos < 0) {
            nStartPos = 0;
        }
        if (nEndPos >= fVbuf.length - 1) {
            nEndPos = fVbuf.length - 1;
        }
        if (nEndPos - nStartPos < 10) {
            return fVbuf;
        }

        // Example: nStartPos 0 and nEndPos 30 give a split at 20. dAvg is the mean of samples
        // 20..29, and the first 20 samples lose a ramp growing by dAvg/20 per sample, so the drift
        // removed reaches the mean at the split.
        int iXiuZhengPos2_3 = nStartPos + (nEndPos - nStartPos) * 2 / 3;
        double dSum = 0;
        for (int i = iXiuZhengPos2_3; i < nEndPos; i++) {
            dSum += fVbuf[i];
        }
        // The mean excludes the sample at nEndPos itself.
        double dAvg = dSum / (nEndPos - iXiuZhengPos2_3);
        double dStepLenth = dAvg / ((double) (iXiuZhengPos2_3 - nStartPos));

        for (int i = nStartPos; i < iXiuZhengPos2_3; i++) {
            fVbuf[i] = fVbuf[i] - (float) (dStepLenth * (i - nStartPos));
        }

        // The constant offset is removed from the split point through 20 samples past nEndPos,
        // capped at the last index; later samples keep their values.
        nEndPos += 20;    //尝试酌情向后移动个数点
        if (nEndPos > (fVbuf.length - 1)) {
            nEndPos = (fVbuf.length - 1);
        }

        for (int i = iXiuZhengPos2_3; i <= nEndPos; i++) {
            fVbuf[i] = fVbuf[i] - (float) (dAvg);
        }

        return fVbuf;
    }

    /*******************************************************************************
     * @函数名称: LowFilter
     * @函数类型: public
     * @函数参数: float fdata[], float fLpWave, float fHpWave, double dSampFreq
     * @函数返回: float[]
     * @功能说明: 根据滤波类型进行滤波
     *******************************************************************************/
    public static float[] LowFilter(float fdata[], float fLpWave, float fHpWave, double dSampFreq) {
        // Tap count is the sampling frequency divided by the active cutoff, plus one, with a
        // minimum of 2. For example, dSampFreq 1000 and fLpWave 50 give 21 taps, designed as
        // filterFirWin(20, ...). A nonzero fHpWave alone sets the count.
        int g_nLpOrder;            //低通FIR阶数
        if (fHpWave == 0) {
            g_nLpOrder = (int) (dSampFreq / fLpWave) + 1;
        } else {
            g_nLpOrder = (int) (dSampFreq / fHpWave) + 1;
        }
        if (g_nLpOrder < 2) {
            g_nLpOrder = 2;
        }

        // Reallocated before the early returns, so the array is resized even when no filter runs.
        m_dWFh = new double[g_nLpOrder];
        // A filter runs only when exactly one cutoff is nonzero: low-pass (style 1) or high-pass
        // (style 2). Both zero or both nonzero return the data unfiltered.
        if ((fLpWave == 0) && (fHpWave == 0)) {
            return fdata;
        } else if ((fLpWave != 0) && (fHpWave == 0)) {
            filterFirWin(g_nLpOrder - 1, fLpWave, fHpWave, 1, dSampFreq);
        } else if ((fLpWave == 0) && ((fHpWave != 0))) {
            filterFirWin(g_nLpOrder - 1, fLpWave, fHpWave, 2, dSampFreq);
        } else {
            return fdata;
        }

        return Filter(fdata, fdata.length, m_dWFh, g_nLpOrder);
    }


    /**
     * First difference, truncated to int and clamped to ±32766; element 0 is copied after a cast
     * to short. Example: [10, 13, 11] becomes [10, 3, -2]. Only the first nDataCnts values are
     * read, and there must be at least one.
     */
    public static float[] V2Va(float[] wsV, int nDataCnts) {
        float[] wsVa_tmp = new float[nDataCnts];
        int nValue;
        wsVa_tmp[0] = (short) wsV[0];
        for (int kk = 1; kk < nDataCnts; kk++) {
            nValue = (int) (wsV[kk] - wsV[kk - 1]);
            if (nValue > 32766) {
                wsVa_tmp[kk] = 32766;
            } else if (nValue < (-32766)) {
                wsVa_tmp[kk] = -32766;
            } else {
                wsVa_tmp[kk] = nValue;
            }
        }
        return wsVa_tmp;
    }


    /**
     * Running sum, which undoes V2Va when no clamping or truncation occurred: [10, 3, -2] becomes
     * [10, 13, 11].
     */
    public static float[] Va2V(float[] wsVa, int nDataCnts) {
        float[] wsV_tmp = new float[nDataCnts];
        wsV_tmp[0] = wsVa[0];
        for (int kk = 1; kk < nDataCnts; kk++) {
            wsV_tmp[kk] = wsVa[kk] + wsV_tmp[kk - 1];
        }
        return wsV_tmp;
    }


    /*******************************************************************************
     * @函数名称: Filter
     * @函数类型: private
     * @函数参数: float fSignal[]  dwLenSignal  h[]  N
     * @函数返回: float[]
     * @功能说明: FIR滤波
     *******************************************************************************/
    private static float[] Filter(float pfSignal[], int dwLenSignal, double h[], int N) {
        // Direct-form FIR convolution over dwLenSignal samples. Writing outputs back into pfSignal
        // works because each raw sample is copied into the history buffer before its slot is
        // overwritten. The buffer starts at zero, so the first N - 1 outputs see zeros in place of
        // earlier samples.
        float Output_Data;
        float[] Input_Buffer = new float[N];
        int Count = 0;
        while (Count != dwLenSignal) {
            Save_Input_Date(pfSignal[Count], N, Input_Buffer); //滤波数据保存到滤波缓冲区内
            Output_Data = Real_Time_FIR_Filter(h, N, Input_Buffer); //FIR滤波处理
            pfSignal[Count] = Output_Data; //写回滤波结果
            Count++; //计数递增
        } //操作完毕
        return pfSignal;
    }

    /*******************************************************************************
     * @函数名称: Real_Time_FIR_Filter
     * @函数类型: private
     * @过程说明: FIR滤波实现函数，函数有滤波
     * 函数的传递参数包括参数：滤波系数基地址，参数的长度
     * 滤波数据缓冲基地址
     * 函数的返回滤波数据
     *******************************************************************************/
    private static float Real_Time_FIR_Filter(double b[], int b_Lenth, float Input_Data[]) {
        // The newest sample, in the last buffer slot, is weighted by b[0] and the oldest by
        // b[b_Lenth - 1]; both arrays need at least b_Lenth entries.
        int Count;
        float Output_Data = 0;// 滤波结果预置为0
        for (Count = 0; Count < b_Lenth; Count++) { //进行滤波处理 MAC（乘法和累加）
            Output_Data += b[Count] * Input_Data[(b_Lenth - 1) - Count]; //乘法累加
        } //结束for，实现了滤波运算
        return Output_Data; //返回滤波结果 Output_Data
    }


    /*******************************************************************************
     * @函数名称: Save_Input_Date
     * @函数类型: private
     * @过程说明: 滤波输入缓冲区处理
     * 函数的传递参数包括参数：当前数据,滤波系数数量,缓冲头
     *******************************************************************************/
    private static void Save_Input_Date(float Scand, int Depth, float Input_Data[]) {
        // Shifts the history left by one slot, dropping the oldest sample, so each call costs
        // Depth - 1 copies.
        int Count;

        for (Count = 0; Count < Depth - 1; Count++) //Shift Input Data One Sample Down
        {
            Input_Data[Count] = Input_Data[Count + 1];
        }
        Input_Data[Depth - 1] = Scand; //存储进来的数据在缓冲的尾部
    }

    /*******************************************************************************
     * @函数名称: filterFirWin
     * @函数类型: public
     * @函数参数: int nWfilter, float dLpFreq, double dHpFreq, int nWFStyle, double dSampFreq
     * @函数返回: void
     * @功能说明: FIR窗口滤波
     *******************************************************************************/
    public static void filterFirWin(int nWFilter, float dLpFreq, double dHpFreq, int nWFStyle, double dSampFreq) {
        // Builds a windowed-sinc FIR of nWFilter + 1 taps in m_dWFh. nWFStyle 1 is low-pass, 2
        // high-pass, 3 band-pass and 4 band-stop; other values leave the array unchanged. Only
        // taps 0..n2 are computed, and each is mirrored to nWFilter - ii, so the coefficients are
        // symmetric.
        double pi = Math.atan(1) * 4;
        int n2;
        boolean bLinNoDelay; //是否为线性无延时
        // With even nWFilter (an odd tap count) the middle tap falls at ii = m, where sin(0)/0
        // gives NaN. The bLinNoDelay branches below overwrite that tap with the sinc limit.
        // Example: nWFilter 20 gives m = 10 and n2 = 11.
        if (nWFilter % 2 == 0) {
            bLinNoDelay = true;
            n2 = (int) ((double) (nWFilter) / 2) + 1;
        } else {
            n2 = nWFilter / 2;
            bLinNoDelay = false;
        }

        double wc1 = 2 * pi * dLpFreq;
        double wc2 = 0;

        if (nWFStyle >= 2) {
            wc2 = 2 * pi * dHpFreq;
        }

        // m is the centre of symmetry; for odd nWFilter it is a half-integer, so tmpLen never
        // reaches zero.
        double m = (double) (nWFilter) / 2;
        double tmpLen = 0;
        double dSum = 0;

        if (nWFStyle == 1) { //LP 只低通滤波
            for (int ii = 0; ii <= n2; ii++) {
                tmpLen = (ii - m);
                m_dWFh[ii] = (Math.sin(wc1 * (tmpLen) / dSampFreq)) / (pi * tmpLen); //滤波器系数增益不够内插一下
                // The window length nWFilter + 1 matches the tap count, so the window is symmetric
                // too and mirroring a windowed tap stays consistent.
                m_dWFh[ii] *= CalcWinStyle(nWFilter + 1, ii); //这里希望使用窗口进行平滑
                m_dWFh[nWFilter - ii] = m_dWFh[ii]; //作为偶数处理
            }
            if (bLinNoDelay) {
                // Limit of sin(wc1·t/fs)/(π·t) as t goes to 0.
                m_dWFh[nWFilter / 2] = wc1 / pi / dSampFreq;
            } //线性无延迟滤波时，作为奇数处理
            // Dividing by the coefficient sum sets the gain at zero frequency to 1.
            for (int ii = 0; ii < m_dWFh.length; ii++) {
                dSum += m_dWFh[ii];
            } //计算幅值
            for (int ii = 0; ii < m_dWFh.length; ii++) {
                m_dWFh[ii] = m_dWFh[ii] / dSum;
            } //计算滤波器系数
        }
        // HP 只高通滤波 */
        else if (nWFStyle == 2) {
            for (int ii = 0; ii <= n2; ii++) {
                tmpLen = (ii - m);
                // Spectral inversion: sin(π·t)/(π·t) minus the low-pass sinc. For even nWFilter, t
                // is an integer, so the first term is zero everywhere except the centre.
                m_dWFh[ii] = (Math.sin(pi * (tmpLen)) - Math.sin(wc2 * (tmpLen) / dSampFreq)) / (pi * tmpLen);
                m_dWFh[ii] *= CalcWinStyle(nWFilter + 1, ii); //这里希望使用窗口进行平滑
                m_dWFh[nWFilter - ii] = m_dWFh[ii]; //作为偶数处理
            }
            if (bLinNoDelay) { //线性无延迟滤波时，作为奇数处理
                m_dWFh[nWFilter / 2] = 1 - wc2 / pi / dSampFreq;
            }
            // The alternating-sign sum is the response at half the sampling rate, so dividing by
            // it sets the gain there to 1.
            for (int ii = 0; ii < m_dWFh.length; ii++) {
                if ((ii % 2) == 0) {
                    dSum += m_dWFh[ii];
                } else {
                    dSum -= m_dWFh[ii];
                }
            } //计算幅值
            for (int ii = 0; ii < m_dWFh.length; ii++) { //计算滤波器系数
                m_dWFh[ii] = m_dWFh[ii] / dSum;
            }
        }
        /////////////// BP带通滤波////////////////////////
        else if (nWFStyle == 3) {
            // The pass band lies between dLpFreq and dHpFreq. Unlike styles 1, 2 and 4, these taps
            // are not normalised afterwards.
            for (int ii = 0; ii <= n2; ii++) {
                tmpLen = (ii - m);
                m_dWFh[ii] = (Math.sin(wc2 * (tmpLen) / dSampFreq) - Math.sin(wc1 * (tmpLen) / dSampFreq)) / (pi * tmpLen);
                m_dWFh[ii] *= CalcWinStyle(nWFilter + 1, ii); //这里希望使用窗口进行平滑
                m_dWFh[nWFilter - ii] = m_dWFh[ii]; //作为偶数处理
            }
            if (bLinNoDelay) { //线性无延迟滤波时，作为奇数处理
                m_dWFh[nWFilter / 2] = (wc2 - wc1) / pi / dSampFreq;
            }
        }
        /////////////////////////BE 带阻滤波//////////////////////////////
        else if (nWFStyle == 4) {
            for (int ii = 0; ii <= n2; ii++) {
                tmpLen = (ii - m);
                m_dWFh[ii] = (Math.sin(wc1 * (tmpLen) / dSampFreq) - Math.sin(wc2 * (tmpLen) / dSampFreq)) / (pi * tmpLen);
                m_dWFh[ii] *= CalcWinStyle(nWFilter + 1, ii); //这里希望使用窗口进行平滑
                m_dWFh[nWFilter - ii] = m_dWFh[ii]; //作为偶数处理
            }
            if (bLinNoDelay) { //线性无延迟滤波时，作为奇数处理
                m_dWFh[nWFilter / 2] = (wc1 - wc2) / pi / dSampFreq + 1;
            }
            // Band-stop taps are normalised like low-pass ones, to unit gain at zero frequency.
            for (int ii = 0; ii < m_dWFh.length; ii++) {
                dSum += m_dWFh[ii];
            } //计算幅值
            for (int ii = 0; ii < m_dWFh.length; ii++) { //计算滤波器系数
                m_dWFh[ii] = m_dWFh[ii] / dSum;
            }
        }
    }

    /*******************************************************************************
     * @函数名称: CalcWinStyle
     * @函数类型: private
     * @函数参数: int nWF, int nCurFilter
     * @函数返回: double
     * @功能说明: 使用哪种窗函数对滤波器滤波
     *******************************************************************************/
    private static double CalcWinStyle(int nWF, int nCurFilter) {
        // Hamming window value at index nCurFilter of an nWF-point window: 0.08 at both ends and 1
        // at the centre. nWF must exceed 1, or the divisor is zero.
        double pi = Math.atan(1) * 4;
        //使用hamming窗
        double w;
        w = 0.54 - 0.46 * Math.cos(2 * nCurFilter * pi / (nWF - 1));
        return w;
    }

    /*******************************************************************************
     * @函数名称: ZhiShuFangDa
     * @函数类型: public
     * @函数参数: float fdata[], int pileTop, int pileBottom, int iZhiShuFandDaBeiShu, int iFangdaQidian
     * @函数返回: float[]
     * @功能说明: 指数方法
     *******************************************************************************/
    public static float[] ZhiShuFangDa(float fdata[], int pileTop, int pileBottom, int iZhiShuFandDaBeiShu, int iFangdaQidian) {
        double dTmpData = 0;
        // Returns the data unchanged when pileTop exceeds pileBottom by more than 10.
        if (pileTop > pileBottom + 10) {
            return fdata;
        }
        int iZhiShuStartPos;
        // iFangdaQidian is a percentage of the top-to-bottom span; a value of zero or less starts
        // the ramp a quarter span before pileBottom. Example: pileTop 100, pileBottom 500 and
        // iFangdaQidian 0 give start 400, stop 600 and biglen 100.
        if (iFangdaQidian > 0) {
            iZhiShuStartPos = pileTop + (int) (((double) (iFangdaQidian) / 100) * (pileBottom - pileTop));
        } else {
            iZhiShuStartPos = pileBottom - ((pileBottom - pileTop) / 4);
        }

        int iZhiShuStopPos = pileBottom + ((pileBottom - pileTop) / 4);

        int biglen = pileBottom - iZhiShuStartPos;

        // The stop index is capped at 1990, and a pileBottom past 1990 returns the data unchanged.
        if (iZhiShuStopPos > 1990) {
            iZhiShuStopPos = 1990;
        }

        if (pileBottom > 1990) {
            return fdata; //桩尖超过了就直接退出
        }

        for (int i = iZhiShuStartPos + 1; i <= pileBottom; i++) {
            if (i >= fdata.length) {
                break;
            }
            // Gain rises exponentially from 1 at the start to iZhiShuFandDaBeiShu at pileBottom.
            // With a factor of 4 in the example above, sample 450 is multiplied by 4^(50/100) = 2.
            dTmpData = Math.exp(Math.log(iZhiShuFandDaBeiShu) * (i - iZhiShuStartPos) / biglen);
            fdata[i] *= (float) dTmpData;
        }

        biglen = iZhiShuStopPos - pileBottom;
        // Samples from pileBottom + 1 to the end keep the last gain left by the first loop, which
        // is iZhiShuFandDaBeiShu when that loop reached pileBottom. The decaying form based on
        // iZhiShuStopPos is computed only while the held gain is at most 0.001 in magnitude, as
        // when the first loop never ran.
        for (int i = pileBottom + 1; i < fdata.length; i++) {
            if (Math.abs(dTmpData) > 0.001) {
            } else {
                dTmpData = Math.exp(Math.log(iZhiShuFandDaBeiShu) * (iZhiShuStopPos - i) / biglen);
            }
            fdata[i] *= (float) dTmpData;
        }

        return fdata;
    }

    /**
     * @Description:线性放大
     */
    public static float[] LineEnlarge(float[] wsData, int pileTop, int nPileBottom, int sLineEnlargeNum) {
        // The start index is fixed at 0; the check below moves it only when nPileBottom is
        // negative.
        int iZhiShuStartPos;
        iZhiShuStartPos = 0;

        if (iZhiShuStartPos > nPileBottom) {
            iZhiShuStartPos = nPileBottom;
        }

        // Gain rises linearly from 1 at index 0 toward 1 + sLineEnlargeNum at nPileBottom.
        // Example: sLineEnlargeNum 3 and nPileBottom 100 give dVal 0.03, so sample 50 is scaled by
        // 2.5.
        double dVal = (double) sLineEnlargeNum / (nPileBottom - iZhiShuStartPos);

        for (int i = iZhiShuStartPos; i < nPileBottom; i++) {
            wsData[i] = (float) (wsData[i] * (1 + (i - iZhiShuStartPos) * dVal));
        }

        // From nPileBottom up to a quarter span past it (capped at 1990, exclusive) the full gain
        // sLineEnlargeNum + 1 applies; later samples are not scaled.
        int iZhiShuStopPos = nPileBottom + ((nPileBottom - pileTop) / 4);

        if (iZhiShuStopPos > 1990) {
            iZhiShuStopPos = 1990;
        }


        for (int i = nPileBottom; i < iZhiShuStopPos; i++) {
            wsData[i] *= (sLineEnlargeNum + 1.0f);
        }
        return wsData;
    }

    /**
     * @Description:速度旋转
     */
    public float[] RatateParam(float[] wsData, int nPileBottom, double fWaveRotation) {
        // Adds an offset ramp that rises from 0 at index 0 to 10 × fWaveRotation at nPileBottom.
        // It then falls from fWaveRotation at nPileBottom to fWaveRotation / (length -
        // nPileBottom) at the last index. Index nPileBottom is in both loops, so it receives 11 ×
        // fWaveRotation. Unlike the other helpers, this is an instance method.
        double dTmpData = 0;
        int nStart = 0;
        int nPos;
        for (nPos = nStart; nPos <= nPileBottom; nPos++) {
            dTmpData = ((nPos - nStart) * fWaveRotation) / (nPileBottom - nStart) * 10;
            wsData[nPos] += dTmpData;
        }

        for (nPos = nPileBottom; nPos < wsData.length; nPos++) {
            dTmpData = ((wsData.length - nPos) * fWaveRotation) / (wsData.length - nPileBottom);
            wsData[nPos] += dTmpData;
        }
        return wsData;
    }

    /**
     * @return float[]
     * @Description: 波形平滑
     */
    public static float[] waveSmooth(float[] fdata, int nVal) {
        // Moving average of nVal samples starting nHalf before each index. Odd nVal centres the
        // window (nVal 5 averages i-2..i+2); even nVal reaches one sample further back than
        // forward. The first nHalf and last nHalf + 1 samples are copied unchanged, and the input
        // is not modified.
        float[] Data = new float[fdata.length];
        System.arraycopy(fdata, 0, Data, 0, fdata.length);
        float dVal = 0;
        int nHalf = nVal / 2;
        for (int i = nHalf; i < fdata.length - nHalf - 1; i++) {
            dVal = 0;
            for (int j = i - nHalf; j < nVal + i - nHalf; j++) {
                dVal += fdata[j];
            }
            Data[i] = dVal / nVal;
        }
        return Data;
    }


    /**
     * @return int[]
     * @Description: 波形是否需要横向收缩，绘图起始终止点
     */
    public static int[] waveDrawStartAndStop(float[] m_fVbuf, int mDispWidth, int iDataPileTopPos, Bean_ChuiWaveInfo bean_chuiWaveInfo) {

        // Holds [index of the first sample drawn, that index plus the number of samples drawn].
        int[] arr = new int[2];    //返回值

        // fYouXiaoDotCnt counts the sample periods in 2 × fPileLenth / fWaveSpeed. Example:
        // fPileLenth 10, fWaveSpeed 4000 and iSampHz 50 give a period of 2e-5 and 250 samples.
        float fZhouqi = 1.0f / bean_chuiWaveInfo.iSampHz / 1000f;

        float fAllDispDotCnt;  //需要显示的总点数

        float fYouXiaoDotCnt = bean_chuiWaveInfo.fPileLenth * 2f / bean_chuiWaveInfo.fWaveSpeed / fZhouqi;

        float fPileTopOffset, fzhuangKuandu; //从第1个点到桩顶所在的点的像素位移

        // Without shrinking, those samples fill 13/20 of the width and the total shown is 20/13 of
        // them. With shrinking, the 13 is replaced by Utl_Common.m_nzhuangzhanbiList at BaseApp's
        // iZhuangZhanBi. Continuing the example, a width of 1000 gives 650 px, 384 samples to show
        // and 2.6 px per sample.
        if (!bean_chuiWaveInfo.bWaveWidthShouSuo) {
            fAllDispDotCnt = fYouXiaoDotCnt * 20f / 13f;
            fzhuangKuandu = mDispWidth * 13f / 20f;
        } else {
            //已知存在波形宽度收缩
            fAllDispDotCnt = fYouXiaoDotCnt * 20f / Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi];
            fzhuangKuandu = mDispWidth * Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi] / 20f;
        }

        //1个点的横向宽度
        float fDotJiangeXiShu = fzhuangKuandu / fYouXiaoDotCnt;
        int iDispAllDotCnt = (int) fAllDispDotCnt;
        // Clamped to the array length minus one, then raised to at least 20 samples.
        if (iDispAllDotCnt > m_fVbuf.length) {
            iDispAllDotCnt = m_fVbuf.length - 1;
        }

        if (iDispAllDotCnt < 20) {
            iDispAllDotCnt = 20;
        }

        //从第1个点到桩顶索引点
        fPileTopOffset = mDispWidth * 3f / 20f - iDataPileTopPos * fDotJiangeXiShu;
        int iValidDotCnt = 0;

        // Finds the first index with a positive x position and counts on from there, stopping once
        // the count passes iDispAllDotCnt. Example: index 43 is first (43 × 2.6 - 110 = 1.8), the
        // count stops at 385, and the result is [43, 428].
        for (int i = 0; i < m_fVbuf.length; i++) {
            if (i * fDotJiangeXiShu + fPileTopOffset > 0) {
                if (iValidDotCnt == 0) {
                    arr[0] = i;       //第1个需要显示的数据在数组中的索引
                }
                iValidDotCnt++;
                if (iValidDotCnt > iDispAllDotCnt) {
                    break;
                }   //数据点满足条件了
            }
        }

        if (iValidDotCnt < 5) {
            iValidDotCnt = 5;
        }

        //最后一个需要显示的数据在数组中的索引
        arr[1] = arr[0] + iValidDotCnt;
        return arr;
    }

    /**
     * @return float[]
     * @Description: 寻找桩顶位置
     */
    public static float[] wavePileTopPos(float[] m_fVbuf) {
        // 寻找波的绝对最大值,由于有些锤击波形的桩顶位置经过微分后，有零或很小值，所以经过2次处理
        float nfMaxV = 0;
        // Finds the most negative value among the first 600 samples (0 if none is negative). One
        // third of it becomes the threshold, so a minimum of -300 gives -100.
        for (int i = 0; i < 600; i++) {
            if (m_fVbuf[i] < nfMaxV) {
                nfMaxV = m_fVbuf[i];
            }
        }

        int iUpDotCnt = 0;    //认为是桩顶部升高的点;
        float iEth = nfMaxV / 3f;   //经验阈值

        int iPileTopPosbuf = 0;
        float fMaxVbuf = 0;

        // Scans indices 2..999 for runs below the threshold, recording each run's minimum and its
        // index. Once a run has 3 samples, the scan stops at the first sample followed by four
        // strict rises, or where the run ends. Shorter runs reset, and the next run's minimum
        // replaces the recorded index. Reads can reach index 1003, so the array needs at least
        // 1004 entries.
        for (int kk = 2; kk < 1000; kk++) {
            if (m_fVbuf[kk] < iEth) {   //低于一定阈值，经验值
                if (m_fVbuf[kk] < fMaxVbuf) {
                    fMaxVbuf = m_fVbuf[kk];
                    iPileTopPosbuf = kk;
                }

                iUpDotCnt++;

                if (iUpDotCnt >= 3)    //已经有3个点一定在上升，那就可以认为下一个点肯定是最小值了，不这么判断，那些起波时会找错桩尖
                {
                    if (m_fVbuf[kk] < m_fVbuf[kk + 1] && m_fVbuf[kk + 1] < m_fVbuf[kk + 2]) {
                        if (m_fVbuf[kk + 2] < m_fVbuf[kk + 3] && m_fVbuf[kk + 3] < m_fVbuf[kk + 4]) {
                            break;
                        }
                    }
                }
            } else {    //不满足阈值条件
                if (iUpDotCnt >= 3) {
                    break;
                }

                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }
        }

        // The index stays 0 when no sample falls below the threshold.
        float[] fZhuangdingpos = new float[2];
        fZhuangdingpos[0] = iPileTopPosbuf;
        fZhuangdingpos[1] = nfMaxV;


        Log.i("main", "************************************** iPileTopPosbuf = " + iPileTopPosbuf);
        Log.i("main", "************************************** nfMaxV = " + nfMaxV);
        Log.i("main", "**************************************");

        return fZhuangdingpos;

    }


}
