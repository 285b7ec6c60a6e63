/*
 * Enumerates three icon choices: Network, Server and Empty.
 */
package com.calsatec.jiliu.designsystem

enum class StateViewIcon {
    Network,
    Server,
    Empty,
}
