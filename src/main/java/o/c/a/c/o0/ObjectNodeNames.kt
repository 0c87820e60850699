// The shrunk build names Jackson's ObjectNode by a short name; this maps it onto the real class.
package o.c.a.c.o0

import com.fasterxml.jackson.databind.node.ObjectNode

typealias q_2 = ObjectNode
typealias q = ObjectNode
