package com.chad.library.adapter.base.entity.node

/**
 * footerNode is nullable, so an implementing node may have no footer.
 */
interface NodeFooterImp {
    val footerNode: BaseNode?
}
