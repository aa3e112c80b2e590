package ${package.RemoteService};

/**
 * <p>
 * ${table.comment!} remote服务类
 * </p>
 *
 * @author ${author}
 * @since ${date}
 */
public interface ${remoteServiceName} {

}
