package com.brimerel.swarm;

/** 虫群的目标识别状态。 */
public enum SwarmTargetState {
    /** 未锁定目标。 */
    IDLE,
    /** 目标在视线内。 */
    VISIBLE,
    /** 目标暂时脱离视线，虫群正在其最后已知位置搜索。 */
    SEARCHING;

    /** 以 ordinal 作为字节编号。 */
    public byte id() {
        // Ids follow declaration order: IDLE 0, VISIBLE 1, SEARCHING 2.
        return (byte) ordinal();
    }
}
