package com.go.launcherpad.gesture.diy;

import android.gesture.Gesture;

import java.util.ArrayList;

/**
 * 自定义手势接口
 *
 */
public interface IDiyGestureService {

    /**
     * 
     * 增加新的手势动作
     * @param diyGestureInfo  新添加的手势信息
     * @return 返回新添加成功与否
     */
    public boolean addGesture(DiyGestureInfo diyGestureInfo);
    
    /**
     * 
     * 修改已有的手势动作
     * @param gestureInfo 新的手势动作数据
     * @return 修改成功与否
     */
    public boolean modifyGestureResetAction(DiyGestureInfo gestureInfo);
    
    
    /**
     * 
     * 重新修改原始的手势数据
     */
    public boolean modifyGestureResetGesture(DiyGestureInfo gestureData);
    
    
    /**
     * 删除希望删除手势动作
     */
    public boolean deleteGesture(DiyGestureInfo deletedGesture);
    
    
    /**
     * 
     * 获取已有的手势动作以便在手势文件中查询匹配手势
     */
    public ArrayList<DiyGestureInfo> getAllDiyGestureInfoList();

    
    /**
     * 是否全部手势数据都被加载了
     */
    public boolean isAllDiyGestureDataLoaded();
    
    /**
     * 识别手势并返回与之最相似的手势动作
     * 
     * @param gesture  需要识别的手势
     * @return  返回与手势最相似的手势动作
     */
    public ArrayList<DiyGestureInfo> recogizeGesture(Gesture gesture);
    
    
    /**
     * 获取指定名称的手势动作
     * 
     * @param gestureName 指定需要查询的手势名称
     * @return 手势动作
     */
    public DiyGestureInfo getDiyGestureInfoByGestureName(String gestureName);

    
    /**
     * 
     * 删除所有的手势动作
     */
    public boolean deleteAllGesture(ArrayList<DiyGestureInfo> gestureList);
}
