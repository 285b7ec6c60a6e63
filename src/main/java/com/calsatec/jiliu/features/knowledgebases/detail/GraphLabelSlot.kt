package com.calsatec.jiliu.features.knowledgebases.detail

// 知识库详情页关系图里节点标签相对节点的位置
internal enum class GraphLabelSlot { Below, Above }
